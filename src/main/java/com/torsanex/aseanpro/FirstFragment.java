/*
 * Drives the main game screen: it binds the chess board view and its controls, reacts to board
 * events, and keeps the names, clocks, move list and evaluation bar in step with the board. Board
 * events arrive through the move listener set in onViewCreated. Each move or game end calls
 * updateStatus, which redraws the header, the button visibility and the clickable move list, then
 * the evaluation bar. The host calls the public setters and the save and load methods, which act
 * only while the view binding exists, between onCreateView and onDestroyView. Text-to-speech reads
 * each new move aloud, and a preference listener refreshes the shown player name when it changes.
 */
package com.torsanex.aseanpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;

import com.torsanex.aseanpro.databinding.FragmentFirstBinding;
import com.torsanex.aseanpro.engine.EngineType;
import com.torsanex.aseanpro.model.ChessColor;
import com.torsanex.aseanpro.model.PieceType;
import com.torsanex.aseanpro.ui.BoardDesign;
import com.torsanex.aseanpro.ui.ChessBoardView;
import com.torsanex.aseanpro.ui.DotColor;
import com.torsanex.aseanpro.ui.PieceDesign;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;
import java.util.Locale;

public class FirstFragment extends Fragment implements TextToSpeech.OnInitListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every method that runs outside that
     * window first checks it for null and does nothing.
     */
    private FragmentFirstBinding binding;

    /**
     * Created again in each onViewCreated and shut down in onDestroyView, so it lives exactly as
     * long as the view.
     */
    private TextToSpeech tts;
    /**
     * Stays false until onInit reports a working US English voice, so moves made before that are
     * silently not spoken.
     */
    private boolean isTtsReady = false;
    /**
     * Number of history entries already read aloud. It is reset to 0 for a fresh game, and set to
     * the history size after a load so the loaded moves are not spoken.
     */
    private int lastSpokenMoveCount = 0;
    /**
     * Kept here so the stop button can restart with the last chosen control. Before any
     * setTimeControl call it is 3 minutes plus 3 seconds.
     */
    private int timeMinutes = 3, timeIncrement = 3;

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly. A lambda
     * created inline could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = (sharedPreferences, key) -> {
        if ("userName".equals(key)) {
            updateStatus();
        }
    };

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // setLanguage returns a status code, which is checked below rather than assumed to
            // succeed.
            int result = tts.setLanguage(Locale.US);
            // Only usable when the language data is present and supported
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                isTtsReady = true;
            }
        }
    }

    /**
     * Skips null or empty notation as well as calls made before the engine is ready. QUEUE_FLUSH
     * cuts off any move still being read, so only the latest is heard.
     */
    private void speakMove(String san) {
        if (isTtsReady && san != null && !san.isEmpty()) {
            String spoken = translateSanToSpeech(san);
            tts.speak(spoken, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    /**
     * Does plain text substitution, then a prefix for the piece letter. For example, "e8=Q"
     * becomes "e8 promotes to Q" and, because it starts with a lowercase file, "Pawn e8 promotes
     * to Q". "Nxe5+" becomes "Knight  takes e5 check", with the doubled space left in because trim
     * only strips the ends.
     */
    private String translateSanToSpeech(String san) {
        String translated = san.replace("+", " check")
                               .replace("#", " checkmate")
                               .replace("x", " takes ")
                               .replace("=", " promotes to ");

        // Only the first character is checked. Castling such as "O-O" matches no branch and is
        // spoken as written.
        if (translated.startsWith("K")) {
            translated = "King " + translated.substring(1);
        } else if (translated.startsWith("Q")) {
            translated = "Queen " + translated.substring(1);
        } else if (translated.startsWith("R")) {
            translated = "Rook " + translated.substring(1);
        } else if (translated.startsWith("B")) {
            translated = "Bishop " + translated.substring(1);
        } else if (translated.startsWith("N")) {
            translated = "Knight " + translated.substring(1);
        } else if (Character.isLowerCase(translated.charAt(0))) {
            // Pawn moves, prefix with "Pawn" if it's a simple move like "e4" or "exd5"
            translated = "Pawn " + translated;
        }

        return translated.trim();
    }

    /**
     * Changing the side resets the game on the board, so the clock returns to paused, the start
     * card shows again and speech counting restarts.
     */
    public void setPlayerColor(ChessColor color) {
        if (binding != null) {
            binding.chessBoard.setPlayerColor(color);
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            binding.startCard.setVisibility(View.VISIBLE);
            lastSpokenMoveCount = 0;
            updateStatus();
        }
    }

    public void setPieceDesign(PieceDesign design) {
        if (binding != null) {
            binding.chessBoard.setPieceDesign(design);
        }
    }

    public void setBoardDesign(BoardDesign design) {
        if (binding != null) {
            binding.chessBoard.setBoardDesign(design);
        }
    }

    public void setDotColor(DotColor color) {
        if (binding != null) {
            binding.chessBoard.setDotColor(color);
        }
    }

    public void setEngineType(EngineType type) {
        if (binding != null) {
            binding.chessBoard.setEngineType(type);
            updateStatus();
        }
    }

    /**
     * Stores the values for the stop button and resets the board clock. Unlike setPlayerColor, it
     * does not refresh the status row.
     */
    public void setTimeControl(int minutes, int increment) {
        if (binding != null) {
            timeMinutes = minutes;
            timeIncrement = increment;
            binding.chessBoard.setTimeControl(minutes, increment);
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            binding.startCard.setVisibility(View.VISIBLE);
            lastSpokenMoveCount = 0;
        }
    }

    public void saveGame() {
        if (binding != null && getContext() != null) {
            binding.chessBoard.saveGame(getContext());
        }
    }

    /**
     * The spoken-move counter is set to the loaded history length, so the next onMove reads only a
     * move made after the load.
     */
    public void loadGame() {
        if (binding != null && getContext() != null) {
            binding.chessBoard.loadGame(getContext());
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            binding.startCard.setVisibility(View.VISIBLE);
            lastSpokenMoveCount = binding.chessBoard.getMoveHistory().size();
        }
    }

    public void loadGameFromPgn(String pgn) {
        if (binding != null && getContext() != null) {
            binding.chessBoard.loadGameFromPgn(getContext(), pgn);
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            binding.startCard.setVisibility(View.VISIBLE);
            lastSpokenMoveCount = binding.chessBoard.getMoveHistory().size();
        }
    }

    /**
     * Returns an empty string when there is no view or context. The boolean passed to getPgnData
     * is the only difference from getSharingText.
     */
    public String getPgnData() {
        if (binding != null && getContext() != null) {
            return binding.chessBoard.getPgnData(getContext(), true);
        }
        return "";
    }

    public String getSharingText() {
        if (binding != null && getContext() != null) {
            return binding.chessBoard.getPgnData(getContext(), false);
        }
        return "";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentFirstBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize TTS
        tts = new TextToSpeech(requireContext(), this);

        // Tooltips for buttons
        TooltipCompat.setTooltipText(binding.btnStart, "Go to Start");
        TooltipCompat.setTooltipText(binding.btnBackward, "Previous Move");
        TooltipCompat.setTooltipText(binding.btnPlayPause, "Play/Pause Clock");
        TooltipCompat.setTooltipText(binding.btnStop, "Reset Match");
        TooltipCompat.setTooltipText(binding.btnForward, "Next Move");
        TooltipCompat.setTooltipText(binding.btnSurrender, "Resign/Surrender");

        // The start, backward and forward buttons step through the board's history. They are
        // visible only after game over, as set in updateStatus.
        binding.btnStart.setOnClickListener(v -> {
            binding.chessBoard.goToStart();
            updateStatus();
        });

        binding.btnBackward.setOnClickListener(v -> {
            binding.chessBoard.previousMove();
            updateStatus();
        });

        // Toggles on the board's own timer state rather than on the icon, so the icon is corrected
        // even if the two had drifted apart.
        binding.btnPlayPause.setOnClickListener(v -> {
            if (binding.chessBoard.isTimerRunning()) {
                binding.chessBoard.pauseTimer();
                binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            } else {
                binding.startCard.setVisibility(View.GONE);
                binding.chessBoard.resumeTimer();
                binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
            }
        });

        // Resets the match by reapplying the stored time control, which restores the clocks and
        // returns the screen to the start card.
        binding.btnStop.setOnClickListener(v -> {
            binding.chessBoard.setTimeControl(timeMinutes, timeIncrement);
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            binding.startCard.setVisibility(View.VISIBLE);
            lastSpokenMoveCount = 0;
            updateStatus();
        });

        binding.btnForward.setOnClickListener(v -> {
            binding.chessBoard.nextMove();
            updateStatus();
        });

        binding.btnSurrender.setOnClickListener(v -> showSurrenderConfirmation());

        // Without LinkMovementMethod the ClickableSpans built in updateStatus would draw but never
        // receive taps.
        binding.movesText.setMovementMethod(LinkMovementMethod.getInstance());

        // Make the START card clickable to begin
        binding.startCard.setOnClickListener(v -> {
            binding.startCard.setVisibility(View.GONE);
            binding.chessBoard.resumeTimer();
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        });

        // Set move listener for chess board
        binding.chessBoard.setOnMoveListener(new ChessBoardView.OnMoveListener() {
            @Override
            public void onMove() {
                updateStatus();
                List<String> history = binding.chessBoard.getMoveHistory();
                if (history.size() > lastSpokenMoveCount) {
                    speakMove(history.get(history.size() - 1));
                    lastSpokenMoveCount = history.size();
                }
            }

            @Override
            public void onGameOver(String message) {
                updateStatus();
                showGameOverDialog(message);
            }

            @Override
            public void onTimeUpdate(long whiteTimeMs, long blackTimeMs) {
                updateClocks(whiteTimeMs, blackTimeMs);
            }

            @Override
            public void onPromotion(int row, int col, ChessBoardView.PromotionCallback callback) {
                // The row and column are ignored. The dialog only needs the callback to hand back
                // the chosen piece type.
                showPromotionDialog(callback);
            }
        });

        if (getContext() != null) {
            // Registered here and unregistered in onDestroyView, so the listener never outlives
            // the view it updates.
            SharedPreferences prefs = getContext().getSharedPreferences("AseanPrefs", Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        }

        updateStatus();
        updateEvaluationBar();
    }

    /**
     * The player's clock is always the bottom one. For example, with the player on Black and Black
     * to move, playerClock shows black's time in red and engineClock shows white's time in white.
     */
    private void updateClocks(long whiteTimeMs, long blackTimeMs) {
        if (binding == null) return;

        ChessColor playerColor = binding.chessBoard.getPlayerColor();
        ChessColor currentTurn = binding.chessBoard.getCurrentTurn();

        if (playerColor == ChessColor.WHITE) {
            // White at bottom
            binding.playerClock.setText(formatTime(whiteTimeMs));
            binding.engineClock.setText(formatTime(blackTimeMs));
            binding.playerClock.setTextColor(currentTurn == ChessColor.WHITE ? Color.RED : Color.WHITE);
            binding.engineClock.setTextColor(currentTurn == ChessColor.BLACK ? Color.RED : Color.WHITE);
        } else {
            // Black at bottom
            binding.playerClock.setText(formatTime(blackTimeMs));
            binding.engineClock.setText(formatTime(whiteTimeMs));
            binding.playerClock.setTextColor(currentTurn == ChessColor.BLACK ? Color.RED : Color.WHITE);
            binding.engineClock.setTextColor(currentTurn == ChessColor.WHITE ? Color.RED : Color.WHITE);
        }
    }

    /**
     * Splits milliseconds into minutes and seconds, each taken modulo 60. For example, 185000 ms
     * gives 3 minutes and 5 seconds, shown as "03:05".
     */
    private String formatTime(long ms) {
        long seconds = (ms / 1000) % 60;
        long minutes = (ms / 60000) % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Picks the title by searching the message text. A checkmate counts as a win when the message
     * also names the player's colour. Messages that match none of the four keywords keep the
     * layout's default title.
     */
    private void showGameOverDialog(String message) {
        if (getContext() == null) return;

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_game_over, null);
        TextView titleText = dialogView.findViewById(R.id.dialog_result_title);
        TextView messageText = dialogView.findViewById(R.id.dialog_result_message);
        TextView notationsText = dialogView.findViewById(R.id.dialog_notations);
        Button btnNewGame = dialogView.findViewById(R.id.btn_dialog_new_game);
        Button btnReplay = dialogView.findViewById(R.id.btn_dialog_replay);
        Button btnSaveShare = dialogView.findViewById(R.id.btn_dialog_save_share);
        Button btnStronger = dialogView.findViewById(R.id.btn_dialog_stronger);

        if (message.contains("CHECKMATE")) {
            boolean won = message.contains(binding.chessBoard.getPlayerColor() == ChessColor.WHITE ? "White" : "Black");
            titleText.setText(won ? "VICTORY!" : "DEFEAT!");
            titleText.setTextColor(Color.parseColor(won ? "#2E7D32" : "#C62828"));
        } else if (message.contains("TIME OUT")) {
            titleText.setText("TIME'S UP!");
        } else if (message.contains("SURRENDER")) {
            titleText.setText("RESIGNED");
        } else if (message.contains("STALEMATE")) {
            titleText.setText("DRAW");
            titleText.setTextColor(Color.GRAY);
        }
        messageText.setText(message);
        
        // Shows the full move notation so the finished game can be read before choosing an action.
        notationsText.setText(binding.chessBoard.getFullNotationString());

        // Not cancelable, so the dialog closes only through one of its buttons.
        AlertDialog dialog = new MaterialAlertDialogBuilder(getContext())
                .setView(dialogView)
                .setCancelable(false)
                .create();

        btnNewGame.setOnClickListener(v -> {
            // Setting the same colour again triggers the board's reset, then the screen returns to
            // the paused, start-card state.
            binding.chessBoard.setPlayerColor(binding.chessBoard.getPlayerColor()); // Reset board
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            binding.startCard.setVisibility(View.VISIBLE);
            lastSpokenMoveCount = 0;
            updateStatus();
            dialog.dismiss();
        });

        btnReplay.setOnClickListener(v -> {
            dialog.dismiss();
            // User can use backward arrow to replay, or clicked moves
        });

        // Both options act only when the host activity is MainActivity. Saving delegates to its
        // exportToPgn, and sharing sends the text from getSharingText as plain text through the
        // system chooser.
        btnSaveShare.setOnClickListener(v -> {
            String[] options = {"Save to PGN File", "Share to Social Media"};
            new MaterialAlertDialogBuilder(getContext())
                    .setItems(options, (dialogInterface, which) -> {
                        if (which == 0) {
                            // Save to PGN File
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).exportToPgn();
                            }
                        } else {
                            // Share to Social Media
                            if (getActivity() instanceof MainActivity) {
                                String pgn = getSharingText();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, pgn);
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "Share Game Via"));
                            }
                        }
                    }).show();
        });

        // Opens a fixed web page in whatever app handles ACTION_VIEW.
        btnStronger.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://stronger-engine.example/app"));
            startActivity(browserIntent);
        });

        dialog.show();
    }

    /**
     * Builds one row of four buttons: queen, rook, bishop, knight. Tapping one passes its type to
     * the board callback and closes the dialog, which cannot be dismissed any other way.
     */
    private void showPromotionDialog(ChessBoardView.PromotionCallback callback) {
        if (getContext() == null) return;
        ChessColor playerColor = binding.chessBoard.getPlayerColor();

        GridLayout gridLayout = new GridLayout(getContext());
        gridLayout.setColumnCount(4);
        gridLayout.setRowCount(1);
        // Converts 12 dp to pixels. At density 2.0 this gives 24 px. The button size below does
        // the same, so 80 dp gives 160 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        gridLayout.setPadding(padding, padding, padding, padding);

        PieceType[] types = {PieceType.QUEEN, PieceType.ROOK, PieceType.BISHOP, PieceType.KNIGHT};
        
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Promote To:")
                .setView(gridLayout)
                .setCancelable(false)
                .create();

        int buttonSize = (int) (80 * getResources().getDisplayMetrics().density);

        for (PieceType type : types) {
            Button btn = new Button(getContext());
            btn.setText(getPromotionSymbol(type, playerColor));
            btn.setTextSize(32);
            // Match board color: White board -> black icons, Black board -> white icons
            btn.setTextColor(playerColor == ChessColor.WHITE ? Color.BLACK : Color.WHITE);
            btn.setBackgroundColor(playerColor == ChessColor.WHITE ? Color.WHITE : Color.BLACK);
            
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            // These margins are raw pixels, not scaled by density like the padding and size.
            params.setMargins(8, 8, 8, 8);
            btn.setLayoutParams(params);
            
            btn.setOnClickListener(v -> {
                callback.onPieceSelected(type);
                dialog.dismiss();
            });
            gridLayout.addView(btn);
        }

        dialog.show();
    }

    private void showSurrenderConfirmation() {
        if (getContext() == null) return;
        // Only the Yes button acts, by asking the board to surrender. No simply closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("Surrender")
                .setMessage("Are you sure you want to surrender?")
                .setPositiveButton("Yes", (dialog, which) -> binding.chessBoard.surrender())
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Maps each engine type to the label shown above the board. Types without a case fall through
     * to the default label.
     */
    private String getEngineDisplayName(EngineType type) {
        switch (type) {
            case BAG_IW_WARRIOR: return "Bag-iw Warrior";
            case IGOROT_PARK_GAMBIT: return "Igorot Park Gambit";
            case GILIW_DOT_COM: return "Giliw Dot Com";
            case ALEX_VALDEZ: return "Marco Reyes";
            case GREEDY: return "Greedy";
            case RANDOM: return "Random";
            default: return "Baguio Boy";
        }
    }

    /**
     * Uses the outlined Unicode glyphs for White and the filled ones for Black. Any type not
     * listed returns an empty string.
     */
    private String getPromotionSymbol(PieceType type, ChessColor color) {
        if (color == ChessColor.WHITE) {
            switch (type) {
                case QUEEN: return "♕";
                case ROOK: return "♖";
                case BISHOP: return "♗";
                case KNIGHT: return "♘";
            }
        } else {
            switch (type) {
                case QUEEN: return "♛";
                case ROOK: return "♜";
                case BISHOP: return "♝";
                case KNIGHT: return "♞";
            }
        }
        return "";
    }

    /**
     * Rebuilds the whole status area from board state on every call. In analysis mode the side to
     * move comes from the analysis position, not the live game.
     */
    public void updateStatus() {
        if (binding == null || getContext() == null) return;

        SharedPreferences prefs = getContext().getSharedPreferences("AseanPrefs", Context.MODE_PRIVATE);
        String userName = prefs.getString("userName", "Player");
        ChessColor playerColor = binding.chessBoard.getPlayerColor();
        // The player name falls back to "Player" when none is stored.
        ChessColor currentTurn = binding.chessBoard.isAnalysisMode() ? binding.chessBoard.getAnalysisTurn() : binding.chessBoard.getCurrentTurn();

        // Display names with the side in brackets
        String engineNameDisplay = getEngineDisplayName(binding.chessBoard.getEngineType()) + " (" + (playerColor == ChessColor.WHITE ? "Black" : "White") + ")";
        String playerNameDisplay = userName + " (" + (playerColor == ChessColor.WHITE ? "White" : "Black") + ")";

        binding.engineNameText.setText(engineNameDisplay);
        binding.playerNameText.setText(playerNameDisplay);

        // Red name of player whose turn it is
        if (currentTurn == playerColor) {
            binding.playerNameText.setTextColor(Color.RED); // Simple red turn indicator
            binding.playerClock.setTextColor(Color.RED);
            binding.engineNameText.setTextColor(Color.BLACK);
            binding.engineClock.setTextColor(Color.WHITE);
        } else {
            binding.playerNameText.setTextColor(Color.BLACK);
            binding.playerClock.setTextColor(Color.WHITE);
            binding.engineNameText.setTextColor(Color.RED);
            binding.engineClock.setTextColor(Color.RED);
        }

        // Control button state
        if (binding.chessBoard.isTimerRunning()) {
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        }

        // Game over behavior: show navigation arrows, hide surrender and play buttons
        boolean gameOver = binding.chessBoard.isGameOver();
        binding.btnStart.setVisibility(gameOver ? View.VISIBLE : View.GONE);
        binding.btnBackward.setVisibility(gameOver ? View.VISIBLE : View.GONE);
        binding.btnForward.setVisibility(gameOver ? View.VISIBLE : View.GONE);
        binding.btnSurrender.setVisibility(gameOver ? View.GONE : View.VISIBLE);
        binding.btnPlayPause.setVisibility(gameOver ? View.GONE : View.VISIBLE);

        // Update moves history with clickable links
        List<String> history = binding.chessBoard.getMoveHistory();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int currentAnalysisIndex = binding.chessBoard.getAnalysisMoveIndex();

        // Lays out two half-moves per line. History [e4, e5, Nf3] produces "1. e4   e5" on the
        // first line and "2. Nf3   " on the next. Each span jumps to index i+1, which is the
        // position after that half-move.
        for (int i = 0; i < history.size(); i++) {
            if (i % 2 == 0) {
                ssb.append(String.valueOf(i / 2 + 1)).append(". ");
            }
            final int moveIndex = i + 1;
            int start = ssb.length();
            ssb.append(history.get(i));
            int end = ssb.length();

            // The highlighted move is the analysis index when one is set. With no analysis (-1)
            // and the game over, the last move is highlighted instead.
            boolean isCurrent = (currentAnalysisIndex == moveIndex) || (currentAnalysisIndex == -1 && i == history.size() - 1 && gameOver);

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    binding.chessBoard.jumpToMove(moveIndex);
                    updateStatus();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    if (isCurrent) {
                        ds.setColor(Color.RED);
                        ds.setFakeBoldText(true);
                    } else {
                        ds.setColor(Color.BLACK);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 3 spaces between moves horizontally
            if (i % 2 == 0) {
                ssb.append("   ");
            } else {
                ssb.append("\n");
            }
        }

        // The result is appended only when viewing the final position, not while stepping through
        // analysis.
        if (gameOver && currentAnalysisIndex == -1) {
            ssb.append("  ").append(binding.chessBoard.getGameResult());
        }
        binding.movesText.setText(ssb);
        
        // Scroll to bottom
        binding.movesScroll.post(() -> binding.movesScroll.fullScroll(View.FOCUS_DOWN));

        updateEvaluationBar();
    }

    /**
     * Splits 1000 layout weight units by the board's evaluation. An evaluation of 0.65 gives White
     * 650 and the black space 350, so White fills 65% of the bar.
     */
    private void updateEvaluationBar() {
        if (binding == null) return;
        float eval = binding.chessBoard.getEvaluation(); // 0.0 (Black) to 1.0 (White)
        
        // Adjust weights: White part should be `eval`, Black part should be `1.0 - eval`
        float whiteWeight = eval * 1000;
        float blackWeight = 1000 - whiteWeight;

        LinearLayout.LayoutParams whiteParams = (LinearLayout.LayoutParams) binding.evaluationWhite.getLayoutParams();
        whiteParams.weight = whiteWeight;
        // Setting the params back is what triggers a new layout with the new weight.
        binding.evaluationWhite.setLayoutParams(whiteParams);

        LinearLayout.LayoutParams blackParams = (LinearLayout.LayoutParams) binding.evaluationBlackSpace.getLayoutParams();
        blackParams.weight = blackWeight;
        binding.evaluationBlackSpace.setLayoutParams(blackParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and releases the speech engine tied to this view. A new one is made in the next
        // onViewCreated.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (getContext() != null) {
            getContext().getSharedPreferences("AseanPrefs", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
        // Nulling the binding releases the views and makes every later public call a no-op.
        binding = null;
    }
}
