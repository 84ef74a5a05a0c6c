/*
 * A custom Android view that plays one chess game between a human side and a computer side. It
 * draws the board, pieces and highlights, turns taps into moves for the human, and animates each
 * move before the board is changed. Two clocks are driven by a main-thread handler, and the
 * computer's reply is worked out on a background thread and posted back to the UI thread. The live
 * game is kept in boardState; after the game ends, a second board is rebuilt from the move history
 * for review. A new game starts with setPlayerColor or setTimeControl, and resumeTimer must be
 * called before taps are accepted.
 */
package com.torsanex.aseanpro.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.torsanex.aseanpro.engine.EngineType;
import com.torsanex.aseanpro.engine.MaharlikaEngine;
import com.torsanex.aseanpro.model.BoardState;
import com.torsanex.aseanpro.model.ChessColor;
import com.torsanex.aseanpro.model.Move;
import com.torsanex.aseanpro.model.MoveValidator;
import com.torsanex.aseanpro.model.Piece;
import com.torsanex.aseanpro.model.PieceType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ChessBoardView extends View {
    private final Paint paint = new Paint();
    /**
     * The live game. New-game and load methods replace it with a new object rather than clearing
     * it, and the engine thread relies on that to tell whether its reply is stale.
     */
    private BoardState boardState = new BoardState();
    /**
     * Board used for review, rebuilt by replaying the first analysisMoveIndex moves of boardState.
     * While it is non-null, drawing and evaluation use it instead of the live board, and selection
     * and animation are not drawn.
     */
    private BoardState analysisBoard = null;
    /**
     * Number of moves replayed into analysisBoard, or -1 when the live position is shown.
     */
    private int analysisMoveIndex = -1;
    private MaharlikaEngine maharlika = new MaharlikaEngine();
    
    /**
     * Selected square in board coordinates (row 0 is the top row from White's side), or -1 when
     * nothing is selected.
     */
    private int selectedRow = -1, selectedCol = -1;
    /**
     * Legal moves for the selected piece; their target squares are drawn as dots or rings.
     */
    private List<Move> legalMovesForSelection = new ArrayList<>();
    
    /**
     * Set while the engine is choosing or animating its move; handleTouch ignores taps while it is
     * true.
     */
    private boolean isEngineThinking = false;
    private boolean isGameOver = false;
    /**
     * Result in PGN form: "*" while the game runs, otherwise "1-0", "0-1" or "1/2-1/2".
     */
    private String gameResult = "*";
    
    private EngineType engineType = EngineType.MAHARLIKA;
    private ChessColor playerColor = ChessColor.WHITE;
    
    private PieceDesign pieceDesign = PieceDesign.STANDARD;
    private BoardDesign boardDesign = BoardDesign.CLASSIC;
    private DotColor dotColorSelection = DotColor.GRAY;

    /**
     * While a move animates, animatingMove holds it and animatingPiece holds the piece, read
     * before the board changes. animationProgress runs from 0 to 1 and places the piece between
     * the two squares.
     */
    private Move animatingMove = null;
    private float animationProgress = 0f;
    private Piece animatingPiece = null;

    /**
     * Remaining time per side in milliseconds; 180000 ms is three minutes. timeIncrementS is added
     * to the mover's clock after each move.
     */
    private long whiteTimeMs = 180000;
    private long blackTimeMs = 180000;
    private int timeIncrementS = 3;
    /**
     * Wall-clock time of the previous tick; 0 means the next tick starts a new measurement, so no
     * time is charged for it.
     */
    private long lastTimerUpdate = 0;
    
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private boolean isTimerActive = false;
    /**
     * Clock tick that runs about every 100 ms on the main thread. Each tick charges the elapsed
     * time to the side to move, ends the game on a flag fall, reports both clocks, and posts
     * itself again until the game is over.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override public void run() {
            if (isGameOver) return;
            // The clock is frozen while a move animates or the timer is stopped. lastTimerUpdate
            // is reset in that case, so the pause is not charged to anyone afterwards.
            if (animatingMove == null && isTimerActive) {
                long updateTime = System.currentTimeMillis();
                if (lastTimerUpdate == 0) lastTimerUpdate = updateTime;
                long delta = updateTime - lastTimerUpdate;
                lastTimerUpdate = updateTime;
                // A gap longer than 500 ms, for example after the app was suspended, is charged as
                // only 100 ms. This means a player never loses a large block of time because of a
                // stall.
                if (delta > 500) delta = 100; 
                
                if (boardState.getCurrentTurn() == ChessColor.WHITE) {
                    whiteTimeMs -= delta;
                    // When a clock reaches zero it is clamped to 0, and the side whose clock ran
                    // out loses. The runnable then stops posting itself because isGameOver is
                    // true.
                    if (whiteTimeMs <= 0) {
                        whiteTimeMs = 0;
                        isGameOver = true;
                        gameResult = "0-1";
                        if (onMoveListener != null) onMoveListener.onGameOver("TIME OUT! Black wins.");
                    }
                } else {
                    blackTimeMs -= delta;
                    if (blackTimeMs <= 0) {
                        blackTimeMs = 0;
                        isGameOver = true;
                        gameResult = "1-0";
                        if (onMoveListener != null) onMoveListener.onGameOver("TIME OUT! White wins.");
                    }
                }
            } else {
                lastTimerUpdate = 0;
            }
            
            if (onMoveListener != null) onMoveListener.onTimeUpdate(whiteTimeMs, blackTimeMs);
            if (!isGameOver) timerHandler.postDelayed(this, 100);
        }
    };

    private OnMoveListener onMoveListener;

    /**
     * The two constructors let the view be built in code or inflated from a layout. The game state
     * is set up by the field initialisers.
     */
    public ChessBoardView(Context context) { super(context); }
    public ChessBoardView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The design setters only change how the board is drawn and redraw it. They do not touch the
     * game.
     */
    public void setPieceDesign(PieceDesign design) { this.pieceDesign = design; invalidate(); }
    public void setBoardDesign(BoardDesign design) { this.boardDesign = design; invalidate(); }
    public void setDotColor(DotColor color) { this.dotColorSelection = color; invalidate(); }

    /**
     * Changes the engine for later moves and for getEvaluation; a search that is already running
     * keeps the type it read.
     */
    public void setEngineType(EngineType type) {
        this.engineType = type;
        invalidate();
    }

    public EngineType getEngineType() {
        return this.engineType;
    }

    /**
     * Starts a new game with the human on the given side: fresh board, no selection or review,
     * three minutes per clock, timer stopped. The listener receives the reset clocks and a move
     * notification so the UI can refresh. The increment from setTimeControl is kept.
     */
    public void setPlayerColor(ChessColor color) {
        this.playerColor = color;
        this.boardState = new BoardState();
        this.analysisBoard = null;
        this.analysisMoveIndex = -1;
        this.selectedRow = -1;
        this.selectedCol = -1;
        this.legalMovesForSelection.clear();
        this.isEngineThinking = false;
        this.isGameOver = false;
        this.gameResult = "*";
        this.whiteTimeMs = 180000;
        this.blackTimeMs = 180000;
        stopTimer();
        invalidate();
        if (onMoveListener != null) {
            onMoveListener.onTimeUpdate(whiteTimeMs, blackTimeMs);
            onMoveListener.onMove();
        }
    }

    /**
     * Shows the position after the given number of moves. The index is clamped to 0..total, and
     * reaching the total returns to the live board. For example, with 10 moves, an index of 12
     * becomes 10 and leaves review mode, while an index of 4 replays four moves into
     * analysisBoard.
     */
    public void jumpToMove(int index) {
        int totalMoves = boardState.getRawMoveHistory().size();
        if (index < 0) index = 0;
        if (index > totalMoves) index = totalMoves;
        if (index == totalMoves) {
            analysisMoveIndex = -1;
            analysisBoard = null;
        } else {
            analysisMoveIndex = index;
            rebuildAnalysisBoard();
        }
        invalidate();
    }

    /**
     * Review navigation works only after the game is over. previousMove starts from the live
     * position, treated as index = history size, while nextMove does nothing until review has
     * begun.
     */
    public void goToStart() { if (!isGameOver) return; jumpToMove(0); }
    public void previousMove() {
        if (!isGameOver) return;
        int current = (analysisMoveIndex == -1) ? boardState.getRawMoveHistory().size() : analysisMoveIndex;
        jumpToMove(current - 1);
    }
    public void nextMove() {
        if (!isGameOver) return;
        if (analysisMoveIndex != -1) jumpToMove(analysisMoveIndex + 1);
    }

    public List<String> getMoveHistory() {
        return boardState.getMoveHistory();
    }

    /**
     * Builds a numbered two-column move list. Even indices start a line with the move number and
     * are followed by three spaces, and odd indices end the line, e.g. "1. e4   e5\n2. Nf3". The
     * result is added after the last line once the game has ended.
     */
    public String getFullNotationString() {
        List<String> history = boardState.getMoveHistory();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.size(); i++) {
            if (i % 2 == 0) sb.append((i / 2 + 1)).append(". ");
            sb.append(history.get(i));
            if (i % 2 == 0) sb.append("   "); else sb.append("\n");
        }
        String text = sb.toString().trim();
        if (isGameOver && !gameResult.equals("*")) text += "  " + gameResult;
        return text;
    }

    /**
     * Replays the raw moves from the start position with their recorded promotion choices. It
     * relies on the promotion history being index-aligned with the raw move history.
     */
    private void rebuildAnalysisBoard() {
        analysisBoard = new BoardState();
        List<Move> rawMoves = boardState.getRawMoveHistory();
        List<PieceType> promos = boardState.getPromotionHistory();
        for (int i = 0; i < analysisMoveIndex; i++) {
            Move m = rawMoves.get(i);
            PieceType pt = promos.get(i);
            analysisBoard.movePiece(m.fromRow, m.fromCol, m.toRow, m.toCol, pt);
        }
    }

    public boolean isAnalysisMode() { return analysisBoard != null; }
    /**
     * Side to move in the position currently shown, whether that is the review board or the live
     * board.
     */
    public ChessColor getAnalysisTurn() { 
        BoardState ds = (analysisBoard != null) ? analysisBoard : boardState;
        return ds.getCurrentTurn(); 
    }
    public int getAnalysisMoveIndex() { return analysisMoveIndex; }
    public String getGameResult() { return gameResult; }
    public ChessColor getPlayerColor() { return playerColor; }
    public ChessColor getCurrentTurn() { return boardState.getCurrentTurn(); }

    /**
     * Removes the pending clock tick when the view leaves the window, so the handler no longer
     * runs the game clock.
     */
    @Override protected void onDetachedFromWindow() { super.onDetachedFromWindow(); stopTimer(); }

    /**
     * Keeps the view square. The side not given an exact size copies the other side, and then the
     * smaller of the two is used. For example, an exact width of 1080 with an AT_MOST height of
     * 2000 gives a height of 1080 and a size of 1080 x 1080.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = width;
        else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) width = height;
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: at 1080 px each cell is 135 px. Any remainder is left as an undrawn
        // strip at the right and bottom edges.
        int cellSize = Math.min(getWidth(), getHeight()) / 8;
        // Layers are drawn in order so later ones cover earlier ones: squares with the last-move
        // tint, coordinates, check, selection and move hints, then pieces, and finally the review
        // frame.
        BoardState ds = (analysisBoard != null) ? analysisBoard : boardState;
        drawBoard(canvas, cellSize, ds);
        drawCoordinates(canvas, cellSize);
        drawHighlights(canvas, cellSize, ds);
        drawPieces(canvas, cellSize, ds);
        if (isAnalysisMode()) drawAnalysisIndicator(canvas, cellSize);
    }

    /**
     * Red frame and "ANALYSIS" label, right-aligned in the top row. The shadow is cleared
     * afterwards because the paint is shared with every other draw call.
     */
    private void drawAnalysisIndicator(Canvas canvas, int cellSize) {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(0, 0, cellSize * 8, cellSize * 8, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(cellSize * 0.4f);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        String text = "ANALYSIS";
        float tw = paint.measureText(text);
        canvas.drawText(text, cellSize * 8 - tw - 10, cellSize * 0.5f, paint);
        paint.clearShadowLayer();
    }

    private void drawBoard(Canvas canvas, int cellSize, BoardState ds) {
        String color1, color2;
        // The light colour goes on squares where row plus column is even, so the top-left square
        // on screen is always light.
        switch (boardDesign) {
            case WOOD:  color1 = "#F0D9B5"; color2 = "#B58863"; break;
            case DARK:  color1 = "#A9A9A9"; color2 = "#696969"; break;
            case BLUE:  color1 = "#DEE3E6"; color2 = "#8CA2AD"; break;
            default:    color1 = "#EEEED2"; color2 = "#769656"; break;
        }

        Move lastMove = ds.getLastMove();
        int dFromRow = -1, dFromCol = -1, dToRow = -1, dToCol = -1;
        if (lastMove != null) {
            // When the human plays Black the board is rotated 180 degrees: board row r is drawn at
            // screen row 7 - r, and the same applies to columns. Every drawing and touch method
            // repeats this mapping.
            dFromRow = (playerColor == ChessColor.WHITE) ? lastMove.fromRow : (7 - lastMove.fromRow);
            dFromCol = (playerColor == ChessColor.WHITE) ? lastMove.fromCol : (7 - lastMove.fromCol);
            dToRow = (playerColor == ChessColor.WHITE) ? lastMove.toRow : (7 - lastMove.toRow);
            dToCol = (playerColor == ChessColor.WHITE) ? lastMove.toCol : (7 - lastMove.toCol);
        }

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                paint.setColor(Color.parseColor((r + c) % 2 == 0 ? color1 : color2));
                canvas.drawRect(c * cellSize, r * cellSize, (c + 1) * cellSize, (r + 1) * cellSize, paint);
                if (lastMove != null) {
                    if ((r == dFromRow && c == dFromCol) || (r == dToRow && c == dToCol)) {
                        paint.setColor(Color.YELLOW);
                        // The yellow tint is drawn at alpha 100 over the square colour, and alpha
                        // is reset to 255 so later draws with this shared paint are opaque.
                        paint.setAlpha(100);
                        canvas.drawRect(c * cellSize, r * cellSize, (c + 1) * cellSize, (r + 1) * cellSize, paint);
                        paint.setAlpha(255);
                    }
                }
            }
        }
    }

    private void drawCoordinates(Canvas canvas, int cellSize) {
        paint.setTextSize(cellSize * 0.25f);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 8; i++) {
            // Rank numbers go in the top-left corner of each screen row and file letters in the
            // bottom-right of the bottom row. Both are reversed when the board is flipped; for
            // White, screen row 0 is rank 8 and screen column 0 is file a.
            int rankValue = (playerColor == ChessColor.WHITE) ? (8 - i) : (i + 1);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(rankValue), 4, i * cellSize + paint.getTextSize(), paint);
            int fileIdx = (playerColor == ChessColor.WHITE) ? i : (7 - i);
            canvas.drawText(String.valueOf((char)('a' + fileIdx)), (i + 1) * cellSize - (cellSize * 0.20f), 8 * cellSize - 4, paint);
        }
    }

    private void drawHighlights(Canvas canvas, int cellSize, BoardState ds) {
        // Both kings are tested, so a check is shown whichever side is in it, including on the
        // review board.
        if (MoveValidator.isInCheck(ds, ChessColor.WHITE)) drawKingCheckHighlight(canvas, ChessColor.WHITE, cellSize, ds);
        if (MoveValidator.isInCheck(ds, ChessColor.BLACK)) drawKingCheckHighlight(canvas, ChessColor.BLACK, cellSize, ds);

        // Map DotColor selection to standard colors
        int dotColor;
        switch (dotColorSelection) {
            case PINK:   dotColor = Color.parseColor("#FFC0CB"); break;
            case YELLOW: dotColor = Color.YELLOW; break;
            case GREEN:  dotColor = Color.GREEN; break;
            default:     dotColor = Color.GRAY; break;
        }

        // Selection and move hints appear only on the live board, because a selection belongs to
        // the live position.
        if (analysisBoard == null && selectedRow != -1) {
            int dr = (playerColor == ChessColor.WHITE) ? selectedRow : (7 - selectedRow);
            int dc = (playerColor == ChessColor.WHITE) ? selectedCol : (7 - selectedCol);
            paint.setColor(Color.GREEN);
            paint.setAlpha(128);
            canvas.drawRect(dc * cellSize, dr * cellSize, (dc + 1) * cellSize, (dr + 1) * cellSize, paint);
            paint.setAlpha(255);
        }
        if (analysisBoard == null) {
            paint.setColor(dotColor);
            paint.setAlpha(128);
            for (Move m : legalMovesForSelection) {
                int dr = (playerColor == ChessColor.WHITE) ? m.toRow : (7 - m.toRow);
                int dc = (playerColor == ChessColor.WHITE) ? m.toCol : (7 - m.toCol);
                float cx = dc * cellSize + cellSize / 2f;
                float cy = dr * cellSize + cellSize / 2f;
                // An occupied target, meaning a capture, is drawn as a ring at 0.45 of the cell
                // size. An empty target is drawn as a filled dot at 0.20. The style is reset to
                // FILL after each ring.
                Piece piece = boardState.getPiece(m.toRow, m.toCol);
                if (piece != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cellSize * 0.1f);
                    canvas.drawCircle(cx, cy, cellSize * 0.45f, paint);
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    canvas.drawCircle(cx, cy, cellSize * 0.20f, paint);
                }
            }
            paint.setAlpha(255);
        }
    }

    private void drawKingCheckHighlight(Canvas canvas, ChessColor color, int cellSize, BoardState ds) {
        // If no king of that colour is found, nothing is drawn.
        int[] pos = ds.findKing(color);
        if (pos != null) {
            int dr = (playerColor == ChessColor.WHITE) ? pos[0] : (7 - pos[0]);
            int dc = (playerColor == ChessColor.WHITE) ? pos[1] : (7 - pos[1]);
            paint.setColor(Color.RED);
            paint.setAlpha(160);
            canvas.drawRect(dc * cellSize, dr * cellSize, (dc + 1) * cellSize, (dr + 1) * cellSize, paint);
            paint.setAlpha(255);
        }
    }

    private void drawPieces(Canvas canvas, int cellSize, BoardState ds) {
        paint.setTextSize(cellSize * 0.80f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The vertical offset that centres text on cy: ascent is negative, so half of ascent plus
        // descent moves the baseline down by about half the glyph height.
        float textOffset = (paint.getFontMetrics().ascent + paint.getFontMetrics().descent) / 2;

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // The moving piece's origin square is skipped because the board has not changed
                // yet during the animation. The piece is drawn once more below at its interpolated
                // position.
                if (analysisBoard == null && animatingMove != null && r == animatingMove.fromRow && c == animatingMove.fromCol) continue;
                Piece p = ds.getPiece(r, c);
                if (p != null) {
                    float cx = (playerColor == ChessColor.WHITE) ? (c * cellSize + cellSize / 2f) : ((7 - c) * cellSize + cellSize / 2f);
                    float cy = (playerColor == ChessColor.WHITE) ? (r * cellSize + cellSize / 2f) : ((7 - r) * cellSize + cellSize / 2f);
                    drawPieceAt(canvas, p, cx, cy, cellSize, textOffset);
                }
            }
        }
        if (analysisBoard == null && animatingMove != null && animatingPiece != null) {
            float sx = (playerColor == ChessColor.WHITE) ? animatingMove.fromCol : (7 - animatingMove.fromCol);
            float sy = (playerColor == ChessColor.WHITE) ? animatingMove.fromRow : (7 - animatingMove.fromRow);
            float ex = (playerColor == ChessColor.WHITE) ? animatingMove.toCol : (7 - animatingMove.toCol);
            float ey = (playerColor == ChessColor.WHITE) ? animatingMove.toRow : (7 - animatingMove.toRow);
            // Linear interpolation in screen cells. For example, moving from screen column 4 to
            // column 4 and from row 6 to row 4, a progress of 0.5 gives row 5, halfway between the
            // squares.
            float cx = (sx + (ex - sx) * animationProgress) * cellSize + cellSize / 2f;
            float cy = (sy + (ey - sy) * animationProgress) * cellSize + cellSize / 2f;
            drawPieceAt(canvas, animatingPiece, cx, cy, cellSize, textOffset);
        }
    }

    private void drawPieceAt(Canvas canvas, Piece piece, float cx, float cy, int cellSize, float textOffset) {
        String symbol = getPieceSymbol(piece);
        boolean isWhite = piece.getColor() == ChessColor.WHITE;
        
        paint.setShadowLayer(cellSize * 0.05f, cellSize * 0.02f, cellSize * 0.02f, Color.parseColor("#80000000"));

        // In the high-visibility designs each piece is a filled disc with an outline and the glyph
        // on top. The shadow is cleared after the disc, so only the disc casts one.
        if (pieceDesign == PieceDesign.HIGH_VISIBILITY || pieceDesign == PieceDesign.HIGH_VISIBILITY_YELLOW) {
            int bgColor = isWhite ? (pieceDesign == PieceDesign.HIGH_VISIBILITY_YELLOW ? Color.YELLOW : Color.BLACK) : Color.WHITE;
            int textColor = (isWhite && pieceDesign != PieceDesign.HIGH_VISIBILITY_YELLOW) ? Color.WHITE : Color.BLACK;
            paint.setColor(bgColor);
            canvas.drawCircle(cx, cy, cellSize * 0.42f, paint);
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cellSize * 0.04f);
            paint.setColor(isWhite ? (pieceDesign == PieceDesign.HIGH_VISIBILITY_YELLOW ? Color.BLACK : Color.WHITE) : Color.parseColor("#AAAAAA"));
            canvas.drawCircle(cx, cy, cellSize * 0.42f, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(symbol, cx, cy - textOffset, paint);
        } else if (pieceDesign == PieceDesign.STANDARD || pieceDesign == PieceDesign.SOLID || pieceDesign == PieceDesign.SOLID_RED || pieceDesign == PieceDesign.SOLID_YELLOW) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cellSize * 0.06f);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(isWhite ? Color.BLACK : Color.parseColor("#E0E0E0"));
            canvas.drawText(symbol, cx, cy - textOffset, paint);
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            
            int tc, bc;
            if (isWhite) {
                if (pieceDesign == PieceDesign.SOLID_RED) {
                    tc = Color.parseColor("#FF5555"); bc = Color.parseColor("#AA0000");
                } else if (pieceDesign == PieceDesign.SOLID_YELLOW) {
                    tc = Color.parseColor("#FFFF66"); bc = Color.parseColor("#CCAA00");
                } else {
                    tc = Color.parseColor("#FFFFFF"); bc = Color.parseColor("#D0D0D0");
                }
            } else {
                tc = Color.parseColor("#505050"); bc = Color.parseColor("#000000");
            }

            paint.setShader(new LinearGradient(cx, cy - cellSize * 0.4f, cx, cy + cellSize * 0.4f, tc, bc, Shader.TileMode.CLAMP));
            canvas.drawText(symbol, cx, cy - textOffset, paint);
            // The shader is removed so that later fills, such as squares and dots, use plain
            // colours again.
            paint.setShader(null);
        } else {
            // Other designs use a plain white or black glyph, with only the shadow set above.
            paint.setColor(isWhite ? Color.WHITE : Color.BLACK);
            canvas.drawText(symbol, cx, cy - textOffset, paint);
        }
        paint.clearShadowLayer();
    }

    private String getPieceSymbol(Piece p) {
        // The letter design returns the same letter for both colours; the two sides are told apart
        // by paint colour only.
        if (pieceDesign == PieceDesign.LETTERS) {
            switch (p.getType()) {
                case KING:   return "K";
                case QUEEN:  return "Q";
                case ROOK:   return "R";
                case BISHOP: return "B";
                case KNIGHT: return "N";
                case PAWN:   return "P";
                default:     return "";
            }
        }
        // Outline glyphs are used only for white pieces in the CLASSIC design. Every other case
        // uses the filled glyphs, and drawPieceAt's colours tell the sides apart.
        switch (p.getType()) {
            case KING:   return isWhiteDesign(p) ? "♔" : "♚";
            case QUEEN:  return isWhiteDesign(p) ? "♕" : "♛";
            case ROOK:   return isWhiteDesign(p) ? "♖" : "♜";
            case BISHOP: return isWhiteDesign(p) ? "♗" : "♝";
            case KNIGHT: return isWhiteDesign(p) ? "♘" : "♞";
            case PAWN:   return isWhiteDesign(p) ? "♙" : "♟";
            default:     return "";
        }
    }

    private boolean isWhiteDesign(Piece p) { return pieceDesign == PieceDesign.CLASSIC && p.getColor() == ChessColor.WHITE; }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and it is always consumed. The pixel position is turned
        // into a cell and mapped back through the same flip as drawing, so for Black a tap in
        // screen column 2 means board column 5. Taps in the leftover strip beyond eight cells are
        // dropped by the range check.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int cellSize = Math.min(getWidth(), getHeight()) / 8;
            int col = (playerColor == ChessColor.WHITE) ? (int)(event.getX() / cellSize) : (7 - (int)(event.getX() / cellSize));
            int row = (playerColor == ChessColor.WHITE) ? (int)(event.getY() / cellSize) : (7 - (int)(event.getY() / cellSize));
            if (row >= 0 && row < 8 && col >= 0 && col < 8) handleTouch(row, col);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isEngineThinking() { return isEngineThinking; }
    public boolean isGameOver() { return isGameOver; }
    /**
     * Maps the engine score to a 0..1 bar value: 0.5 is level, and 1000 points moves it by 0.5. A
     * score of 400 gives 0.7, while -1000 would give 0.0 and is clamped to 0.05, so the bar never
     * reaches either end.
     */
    public float getEvaluation() {
        BoardState ds = (analysisBoard != null) ? analysisBoard : boardState;
        int score = MaharlikaEngine.evaluate(ds, engineType);
        float eval = 0.5f + (score / 2000f);
        if (eval < 0.05f) eval = 0.05f;
        if (eval > 0.95f) eval = 0.95f;
        return eval;
    }

    /**
     * Takes minutes and seconds of increment, and starts a fresh game with both clocks at the new
     * base, e.g. (5, 3) gives 300000 ms per side plus 3 s per move. The player colour is kept. The
     * timer stays stopped until resumeTimer.
     */
    public void setTimeControl(int m, int i) { 
        this.whiteTimeMs = m * 60 * 1000L; 
        this.blackTimeMs = m * 60 * 1000L; 
        this.timeIncrementS = i;
        boardState = new BoardState();
        analysisBoard = null;
        analysisMoveIndex = -1;
        selectedRow = -1;
        selectedCol = -1;
        legalMovesForSelection.clear();
        isEngineThinking = false;
        isGameOver = false;
        gameResult = "*";
        stopTimer();
        invalidate(); 
        if (onMoveListener != null) {
            onMoveListener.onTimeUpdate(whiteTimeMs, blackTimeMs);
            onMoveListener.onMove();
        }
    }

    public void pauseTimer() {
        stopTimer();
    }

    /**
     * Starts the clock. If it is the engine's turn and no search is running, for example when the
     * human plays Black in a new game, it also starts the engine.
     */
    public void resumeTimer() {
        if (isGameOver) return;
        startTimer();
        if (boardState.getCurrentTurn() != playerColor && !isEngineThinking) triggerEngineMove();
    }

    public boolean isTimerRunning() { return isTimerActive; }

    /**
     * Pending ticks are removed before posting, so repeated starts never leave two tick loops
     * running.
     */
    private void startTimer() { isTimerActive = true; timerHandler.removeCallbacks(timerRunnable); timerHandler.postDelayed(timerRunnable, 100); }
    public void stopTimer() { isTimerActive = false; timerHandler.removeCallbacks(timerRunnable); }

    /**
     * The human side resigns, so the result always favours the engine's colour.
     */
    public void surrender() {
        if (isGameOver) return;
        isGameOver = true;
        gameResult = (playerColor == ChessColor.WHITE) ? "0-1" : "1-0";
        stopTimer();
        String winner = (playerColor == ChessColor.WHITE) ? "Black" : "White";
        if (onMoveListener != null) onMoveListener.onGameOver("SURRENDER! " + winner + " wins.");
    }

    /**
     * Stores the game as one string of "fromRow,fromCol,toRow,toCol,PROMO;" entries, e.g.
     * "6,4,4,4,NONE;" for a pawn moving two squares up from White's side. The player colour and
     * both clocks are stored next to it. apply() writes in the background.
     */
    public void saveGame(Context c) {
        SharedPreferences.Editor e = c.getSharedPreferences("AseanSaves", Context.MODE_PRIVATE).edit();
        List<Move> r = boardState.getRawMoveHistory();
        List<PieceType> p = boardState.getPromotionHistory();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<r.size(); i++) {
            Move m = r.get(i);
            PieceType pt = p.get(i);
            sb.append(m.fromRow).append(",").append(m.fromCol).append(",").append(m.toRow).append(",").append(m.toCol).append(",");
            sb.append(pt != null ? pt.name() : "NONE").append(";");
        }
        e.putString("saved_moves", sb.toString()).putString("player_color", playerColor.name()).putLong("white_time", whiteTimeMs).putLong("black_time", blackTimeMs).apply();
        Toast.makeText(c, "Game Saved", Toast.LENGTH_SHORT).show();
    }
    public String getPgnData(Context c) { return getPgnData(c, true); }

    /**
     * Builds PGN tag pairs and movetext with the user name from preferences. When includeRaw is
     * set, it adds an AseanRawMoves tag in the save-slot format, which loadGameFromPgn prefers
     * because it replays exactly. The result is written both as a tag and after the moves.
     */
    public String getPgnData(Context c, boolean includeRaw) {
        String name = c.getSharedPreferences("AseanPrefs", Context.MODE_PRIVATE).getString("userName", "Player");
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("[Event \"ASEAN Chess Match\"]\n[Site \"Android\"]\n[Date \"").append(date).append("\"]\n[Round \"1\"]\n");
        if (playerColor == ChessColor.WHITE) { sb.append("[White \"").append(name).append("\"]\n[Black \"Baguio Boy\"]\n"); }
        else { sb.append("[White \"Baguio Boy\"]\n[Black \"").append(name).append("\"]\n"); }
        sb.append("[Variant \"ASEAN\"]\n[Result \"").append(gameResult).append("\"]\n");
        
        if (includeRaw) {
            List<Move> raw = boardState.getRawMoveHistory();
            List<PieceType> promo = boardState.getPromotionHistory();
            StringBuilder rawSb = new StringBuilder();
            for (int i = 0; i < raw.size(); i++) {
                Move m = raw.get(i); PieceType pt = promo.get(i);
                rawSb.append(m.fromRow).append(",").append(m.fromCol).append(",").append(m.toRow).append(",").append(m.toCol).append(",").append(pt != null ? pt.name() : "NONE").append(";");
            }
            sb.append("[AseanRawMoves \"").append(rawSb).append("\"]\n");
        }

        sb.append("\n");
        List<String> h = boardState.getMoveHistory();
        // Moves are taken in pairs, so an odd-length history ends with a lone White move, e.g. "1.
        // e4 e5 2. Nf3".
        for (int i = 0; i < h.size(); i += 2) {
            sb.append((i / 2 + 1)).append(". ").append(h.get(i));
            if (i + 1 < h.size()) sb.append(" ").append(h.get(i + 1));
            sb.append(" ");
        }
        if (!gameResult.equals("*")) sb.append(gameResult);
        return sb.toString().trim();
    }

    /**
     * Restores the saved slot by replaying each stored move onto a fresh board, then restores the
     * clocks. An empty slot only shows a toast. The timer is left stopped, so play continues only
     * after resumeTimer. The increment is not stored and keeps its current value.
     */
    public void loadGame(Context c) {
        SharedPreferences p = c.getSharedPreferences("AseanSaves", Context.MODE_PRIVATE);
        String s = p.getString("saved_moves", "");
        if (s.isEmpty()) { Toast.makeText(c, "No Saved Game Found", Toast.LENGTH_SHORT).show(); return; }
        playerColor = ChessColor.valueOf(p.getString("player_color", "WHITE"));
        boardState = new BoardState();
        analysisBoard = null; analysisMoveIndex = -1; selectedRow = -1; selectedCol = -1; legalMovesForSelection.clear(); isEngineThinking = false; isGameOver = false; gameResult = "*";
        // Each entry is split on commas into four coordinates and a promotion name, and "NONE" is
        // mapped to null. Empty pieces after the final ';' are skipped.
        for (String m : s.split(";")) { if(m.isEmpty()) continue; String[] pts = m.split(","); boardState.movePiece(Integer.parseInt(pts[0]), Integer.parseInt(pts[1]), Integer.parseInt(pts[2]), Integer.parseInt(pts[3]), pts[4].equals("NONE") ? null : PieceType.valueOf(pts[4])); }
        whiteTimeMs = p.getLong("white_time", 180000); blackTimeMs = p.getLong("black_time", 180000);
        invalidate(); if (onMoveListener != null) { onMoveListener.onMove(); onMoveListener.onTimeUpdate(whiteTimeMs, blackTimeMs); }
        Toast.makeText(c, "Game Loaded", Toast.LENGTH_SHORT).show(); stopTimer();
    }

    public void loadGameFromPgn(Context c, String pgn) {
        // The fast path reads the raw-move tag. 16 is the length of the opening marker
        // "[AseanRawMoves \"", so idx points at the first character of the value. If the tag is
        // there but its value is empty, the movetext is parsed instead.
        if (pgn.contains("[AseanRawMoves \"")) {
            int idx = pgn.indexOf("[AseanRawMoves \"") + 16; int end = pgn.indexOf("\"]", idx);
            if (end > idx) {
                String raw = pgn.substring(idx, end);
                boardState = new BoardState(); analysisBoard = null; analysisMoveIndex = -1; selectedRow = -1; selectedCol = -1; legalMovesForSelection.clear(); isEngineThinking = false; isGameOver = false; gameResult = "*";
                for (String m : raw.split(";")) { if(m.isEmpty()) continue; String[] pts = m.split(","); boardState.movePiece(Integer.parseInt(pts[0]), Integer.parseInt(pts[1]), Integer.parseInt(pts[2]), Integer.parseInt(pts[3]), pts[4].equals("NONE") ? null : PieceType.valueOf(pts[4])); }
                invalidate(); if (onMoveListener != null) onMoveListener.onMove(); Toast.makeText(c, "Game Loaded from PGN", Toast.LENGTH_SHORT).show(); stopTimer(); return;
            }
        }
        String[] lines = pgn.split("\n"); StringBuilder mp = new StringBuilder(); boolean ms = false;
        // Movetext is taken to be every non-tag line after the first blank line, joined with
        // spaces.
        for (String l : lines) { String t = l.trim(); if (t.isEmpty()) ms = true; else if (ms && !t.startsWith("[")) mp.append(t).append(" "); }
        // Move numbers such as "12." are removed, and the rest is split on whitespace into move
        // tokens.
        String[] toks = mp.toString().replaceAll("\\d+\\.", "").trim().split("\\s+");
        boardState = new BoardState(); analysisBoard = null; analysisMoveIndex = -1; selectedRow = -1; selectedCol = -1; legalMovesForSelection.clear(); isEngineThinking = false; isGameOver = false; gameResult = "*";
        for (String t : toks) {
            // Capture, check and mate marks are stripped. "1/2-1/2" is skipped explicitly because
            // it would pass the length test below; "1-0" and "0-1" are only three characters and
            // are dropped by that test.
            if (t.isEmpty() || t.equals("1/2-1/2")) continue; String ct = t.replaceAll("[x+#]", ""); PieceType pr = null;
            if (ct.contains("=")) { String[] pts = ct.split("="); pr = parsePromoChar(pts[1]); ct = pts[0]; }
            // Only coordinate moves are understood. A leading capital piece letter is dropped and
            // the squares are read as file and rank. For example, "Ne2e4" becomes "e2e4": from row
            // 8-2=6 and column 4, to row 4 and column 4. "e7e8=Q" promotes to a queen.
            if (ct.length() >= 4) {
                int st = Character.isUpperCase(ct.charAt(0)) ? 1 : 0; String crd = ct.substring(st);
                if (crd.length() >= 4) boardState.movePiece(8 - (crd.charAt(1) - '0'), crd.charAt(0) - 'a', 8 - (crd.charAt(3) - '0'), crd.charAt(2) - 'a', pr);
            }
        }
        invalidate(); if (onMoveListener != null) onMoveListener.onMove(); Toast.makeText(c, "PGN Loaded", Toast.LENGTH_SHORT).show(); stopTimer();
    }

    /**
     * Only Q, R, B and N are recognised; any other letter gives null, meaning no promotion choice.
     */
    private PieceType parsePromoChar(String p) {
        switch (p) { case "Q": return PieceType.QUEEN; case "R": return PieceType.ROOK; case "B": return PieceType.BISHOP; case "N": return PieceType.KNIGHT; default: return null; }
    }

    public void setOnMoveListener(OnMoveListener l) { this.onMoveListener = l; }
    /**
     * Callbacks to the hosting screen. All of them are called on the main thread: onMove after any
     * change, onGameOver with a message, onTimeUpdate with both clocks in milliseconds, and
     * onPromotion when the human must choose a piece.
     */
    public interface OnMoveListener { 
        void onMove(); 
        void onGameOver(String m); 
        void onTimeUpdate(long w, long b); 
        void onPromotion(int r, int c, PromotionCallback cb); 
    }
    public interface PromotionCallback { void onPieceSelected(PieceType type); }

    private void handleTouch(int row, int col) {
        // Taps count only while the clock runs, the game is on, no move is animating or being
        // searched, and it is the human's turn.
        if (!isTimerActive || isGameOver || isEngineThinking || animatingMove != null || boardState.getCurrentTurn() != playerColor) return;
        if (selectedRow == -1) {
            Piece p = boardState.getPiece(row, col);
            if (p != null && p.getColor() == boardState.getCurrentTurn()) {
                selectedRow = row; selectedCol = col; legalMovesForSelection = MoveValidator.getLegalMovesForSquare(boardState, row, col);
            }
        } else {
            // The second tap either plays a legal move or, if it lands on another own piece, moves
            // the selection there. Any other tap clears the selection.
            if (MoveValidator.isLegalMove(boardState, selectedRow, selectedCol, row, col)) {
                // The selection is cleared straight after the animation starts. The board itself
                // changes only when the animation ends, and the engine is triggered after that.
                performMoveWithAnimation(new Move(selectedRow, selectedCol, row, col), this::checkGameStateAndTriggerEngine);
                selectedRow = -1; selectedCol = -1; legalMovesForSelection.clear();
            } else {
                Piece p = boardState.getPiece(row, col);
                if (p != null && p.getColor() == boardState.getCurrentTurn()) {
                    selectedRow = row; selectedCol = col; legalMovesForSelection = MoveValidator.getLegalMovesForSquare(boardState, row, col);
                } else { selectedRow = -1; selectedCol = -1; legalMovesForSelection.clear(); }
            }
        }
        invalidate();
    }

    private void checkGameStateAndTriggerEngine() {
        triggerEngineMove();
    }

    /**
     * Animates a move for 300 ms and then applies it to boardState. Nothing on the board changes
     * until onAnimationEnd, so the piece is read at the start for drawing, and the clock is frozen
     * meanwhile because animatingMove is set.
     */
    private void performMoveWithAnimation(Move m, Runnable callback) {
        animatingMove = m;
        animatingPiece = boardState.getPiece(m.fromRow, m.fromCol);
        
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(animator -> {
            animationProgress = (float) animator.getAnimatedValue();
            invalidate();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // The side to move is read before the board changes, so the increment goes to the
                // side that just moved.
                ChessColor turn = boardState.getCurrentTurn();
                Piece mp = boardState.getPiece(m.fromRow, m.fromCol);
                if (turn == ChessColor.WHITE) whiteTimeMs += timeIncrementS * 1000L; else blackTimeMs += timeIncrementS * 1000L;
                animatingMove = null; animatingPiece = null;
                invalidate();
                
                // A pawn reaching the far row is a promotion. For the human, the move waits until
                // the listener's dialog returns a piece type. For the engine it is applied at once
                // with ROOK.
                if (mp != null && mp.getType() == PieceType.PAWN && ((mp.getColor() == ChessColor.WHITE && m.toRow == 0) || (mp.getColor() == ChessColor.BLACK && m.toRow == 7))) {
                    if (mp.getColor() == playerColor) {
                        if (onMoveListener != null) onMoveListener.onPromotion(m.toRow, m.toCol, type -> {
                            boardState.movePiece(m.fromRow, m.fromCol, m.toRow, m.toCol, type);
                            finalizeMove(callback);
                        });
                    } else { 
                        boardState.movePiece(m.fromRow, m.fromCol, m.toRow, m.toCol, PieceType.ROOK); 
                        finalizeMove(callback); 
                    }
                } else { 
                    boardState.movePiece(m.fromRow, m.fromCol, m.toRow, m.toCol); 
                    finalizeMove(callback); 
                }
            }
        });
        anim.start();
    }

    /**
     * The order is: redraw, notify the listener, run the caller's follow-up (after a human move
     * this starts the engine), then test for mate or stalemate of the side now to move.
     */
    private void finalizeMove(Runnable cb) {
        invalidate();
        if (onMoveListener != null) onMoveListener.onMove();
        if (cb != null) cb.run();
        checkGameOver();
    }

    private boolean checkGameOver() {
        if (isGameOver) return true;
        
        ChessColor current = boardState.getCurrentTurn();
        
        // The side to move is checkmated, so the other side wins; for example, White to move and
        // mated gives "0-1".
        if (MoveValidator.isCheckmate(boardState, current)) {
            isGameOver = true;
            gameResult = (current == ChessColor.WHITE) ? "0-1" : "1-0";
            String winner = (current == ChessColor.WHITE) ? "Black" : "White";
            if (onMoveListener != null) onMoveListener.onGameOver("CHECKMATE! " + winner + " wins.");
            stopTimer(); 
            return true;
        }
        
        if (MoveValidator.isStalemate(boardState, current)) {
            isGameOver = true;
            gameResult = "1/2-1/2";
            if (onMoveListener != null) onMoveListener.onGameOver("STALEMATE! It's a draw.");
            stopTimer(); 
            return true;
        }
        
        return false;
    }

    /**
     * Does nothing unless it is the engine's turn. Otherwise it marks the engine as thinking and
     * searches on a new thread, then posts the reply back to the main thread, where it is animated
     * and applied like a human move.
     */
    private void triggerEngineMove() {
        ChessColor ec = (playerColor == ChessColor.WHITE) ? ChessColor.BLACK : ChessColor.WHITE;
        if (boardState.getCurrentTurn() == ec) {
            isEngineThinking = true; 
            if (onMoveListener != null) onMoveListener.onMove();
            BoardState bs = boardState; // the search reads this board; a new game or load replaces the field
            new Thread(() -> {
                // A 500 ms pause by default. For two personalities, a score of at least 300 either
                // way shortens it to 50 or 100 ms.
                int d = 500;
                // Reply faster when the position is clearly lopsided
                if (engineType == EngineType.GILIW_DOT_COM || engineType == EngineType.ALEX_VALDEZ) {
                    int eval = MaharlikaEngine.evaluate(bs, engineType);
                    if (Math.abs(eval) >= 300) {
                        d = (engineType == EngineType.ALEX_VALDEZ) ? 50 : 100;
                    }
                }
                try { Thread.sleep(d); } catch (InterruptedException ignored) {}
                
                Move move = null;
                if (engineType == EngineType.RANDOM) {
                    List<Move> l = MoveValidator.getLegalMoves(bs, ec);
                    // The random engine picks uniformly among the legal moves. With no legal move
                    // it gives null, and thinking simply ends.
                    move = l.isEmpty() ? null : l.get(new Random().nextInt(l.size()));
                } else if (engineType == EngineType.GREEDY) {
                    List<Move> l = MoveValidator.getLegalMoves(bs, ec);
                    // The greedy engine takes the move that captures the most valuable piece. mv
                    // starts at -1, so when nothing can be captured the first legal move (value 0)
                    // is chosen, and on ties the earliest move wins.
                    int mv = -1;
                    for (Move mvv : l) {
                        Piece p = bs.getPiece(mvv.toRow, mvv.toCol);
                        int v = p != null ? MaharlikaEngine.getPieceValue(p.getType()) : 0;
                        if (v > mv) { mv = v; move = mvv; }
                    }
                } else {
                    maharlika.setPersonality(engineType);
                    move = maharlika.suggestMove(bs, ec);
                }
                
                Move em = move;
                post(() -> {
                    if (boardState != bs) return; // a new game or load replaced the board: this reply is stale
                    // The reply is played only if the game is still running and the engine is
                    // still to move. In every other case the thinking flag is just cleared and the
                    // listener refreshed.
                    if (em != null && !isGameOver && boardState.getCurrentTurn() == ec) {
                        performMoveWithAnimation(em, () -> {
                            isEngineThinking = false;
                            if (onMoveListener != null) onMoveListener.onMove();
                        });
                    } else {
                        isEngineThinking = false;
                        if (onMoveListener != null) onMoveListener.onMove();
                    }
                });
            }).start();
        }
    }
}
