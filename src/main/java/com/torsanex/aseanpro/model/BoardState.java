/*
 * Holds an 8x8 position in a flat array together with the side to move and three parallel
 * histories of played moves. applyMove only relocates a piece, applies promotion and flips the
 * turn; the engine and validator call it on copies. movePiece wraps it to also record notation,
 * the raw move and the promotion type, and it queries MoveValidator afterwards for check and mate
 * marks. Copies share Piece objects, which works because every Piece field is final.
 */
package com.torsanex.aseanpro.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardState {
    /**
     * Both colours use the same order, so the kings stand on column 4 facing each other:
     * squares[4] for Black and squares[60] for White.
     */
    private static final PieceType[] BACK_RANK = {PieceType.ROOK, PieceType.KNIGHT, PieceType.BISHOP,
            PieceType.QUEEN, PieceType.KING, PieceType.BISHOP, PieceType.KNIGHT, PieceType.ROOK};

    private final Piece[] squares; // row * 8 + col; row 0 is rank 8
    private ChessColor currentTurn = ChessColor.WHITE;
    /**
     * The three history lists grow together, one entry per movePiece call, so index i refers to
     * the same move in each; promotion entries are null for moves that do not promote.
     */
    private final List<String> moveHistory = new ArrayList<>();
    private final List<Move> rawMoveHistory = new ArrayList<>();
    private final List<PieceType> promotionHistory = new ArrayList<>();

    public BoardState() {
        squares = new Piece[64];
        for (int c = 0; c < 8; c++) {
            // Black fills rows 0 and 2 and White fills rows 5 and 7, leaving rows 1 and 6 empty,
            // so pawns start on the third rank from each side.
            squares[c] = new Piece(BACK_RANK[c], ChessColor.BLACK);
            squares[16 + c] = new Piece(PieceType.PAWN, ChessColor.BLACK);
            squares[40 + c] = new Piece(PieceType.PAWN, ChessColor.WHITE);
            squares[56 + c] = new Piece(BACK_RANK[c], ChessColor.WHITE);
        }
    }

    private BoardState(BoardState other) {
        // Cloning copies the array of references only, so both boards point at the same Piece
        // objects while later moves replace entries independently.
        squares = other.squares.clone();
        currentTurn = other.currentTurn;
    }

    /** Copy of the position and turn only, without history (for move search). */
    public BoardState copy() { return new BoardState(this); }

    public Piece getPiece(int row, int col) {
        // Row and col must each be 0..7; for example (7, 4) reads index 60.
        return squares[row * 8 + col];
    }

    public ChessColor getCurrentTurn() { return currentTurn; }
    public List<String> getMoveHistory() { return Collections.unmodifiableList(moveHistory); }
    public List<Move> getRawMoveHistory() { return Collections.unmodifiableList(rawMoveHistory); }
    public List<PieceType> getPromotionHistory() { return Collections.unmodifiableList(promotionHistory); }

    public Move getLastMove() {
        return rawMoveHistory.isEmpty() ? null : rawMoveHistory.get(rawMoveHistory.size() - 1);
    }

    /**
     * Returns {row, col} of the first matching king in row-major order, or null if that colour has
     * no king.
     */
    public int[] findKing(ChessColor color) {
        for (int i = 0; i < 64; i++) {
            Piece p = squares[i];
            if (p != null && p.getType() == PieceType.KING && p.getColor() == color) return new int[]{i / 8, i % 8};
        }
        return null;
    }

    /**
     * Plays a move without legality check or notation and passes the turn; a pawn reaching
     * its last rank becomes the promotion type (a rook when null). Used by the search.
     */
    public void applyMove(int fr, int fc, int tr, int tc, PieceType promotion) {
        // The source square must hold a piece, since its type is read before anything else.
        Piece p = squares[fr * 8 + fc];
        squares[fr * 8 + fc] = null;
        // Promotion is tested only when a pawn lands on row 0 for White or row 7 for Black.
        if (p.getType() == PieceType.PAWN && tr == (p.getColor() == ChessColor.WHITE ? 0 : 7)) {
            p = new Piece(promotion != null ? promotion : PieceType.ROOK, p.getColor());
        }
        squares[tr * 8 + tc] = p;
        currentTurn = currentTurn.opposite();
    }

    public void movePiece(int fr, int fc, int tr, int tc) { movePiece(fr, fc, tr, tc, null); }

    /** Plays and records a move as given (no legality check). */
    public void movePiece(int fr, int fc, int tr, int tc, PieceType promotion) {
        Piece p = getPiece(fr, fc);
        // Whether the move captures must be read before applyMove overwrites the target square.
        boolean capture = getPiece(tr, tc) != null;
        applyMove(fr, fc, tr, tc, promotion);
        PieceType placed = getPiece(tr, tc).getType();
        // A promotion is detected by comparing the placed piece's type with the mover's type; a
        // White pawn reaching row 0 with no choice becomes a rook, so promo is ROOK.
        PieceType promo = placed != p.getType() ? placed : null;

        StringBuilder sb = new StringBuilder();
        // Pawns get no letter, and other pieces take the character at their ordinal in "KQRBN". A
        // White knight from (7,6) to (5,5) records "Ng1f3", and a pawn capture from (5,4) to (4,3)
        // records "e3xd4".
        if (p.getType() != PieceType.PAWN) sb.append(letter(p.getType()));
        sb.append(square(fr, fc)).append(capture ? "x" : "").append(square(tr, tc));
        if (promo != null) sb.append('=').append(letter(promo));
        // After applyMove, currentTurn is the opponent, so the check and mate marks describe the
        // side now to move.
        if (MoveValidator.isInCheck(this, currentTurn)) {
            sb.append(MoveValidator.getLegalMoves(this, currentTurn).isEmpty() ? '#' : '+');
        }
        moveHistory.add(sb.toString());
        rawMoveHistory.add(new Move(fr, fc, tr, tc));
        promotionHistory.add(promo);
    }

    private static char letter(PieceType t) { return "KQRBN".charAt(t.ordinal()); }
    /**
     * Column 0 is file a and row 0 is rank 8, so (7, 0) gives "a1".
     */
    private static String square(int row, int col) { return "" + (char) ('a' + col) + (8 - row); }
}
