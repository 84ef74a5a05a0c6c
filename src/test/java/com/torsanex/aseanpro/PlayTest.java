/*
 * Plays the board screen as a user would, through touches on squares, button clicks and dialog
 * controls, with the engine and the clocks really running. Each test checks labels, clocks, move
 * history, dialogs and started intents. Positions are set up by raw-move PGN import, by saved
 * preferences or by moves played on the board. Touches only count as moves once the start card has
 * been clicked. The engine replies from a worker thread, so every test that expects a reply waits
 * through awaitEngine, which keeps idling the main looper until the board stops thinking.
 */
package com.torsanex.aseanpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torsanex.aseanpro.engine.EngineType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

/** Jobs 1 to 10: the board screen played as a person plays it. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppTestBase {

    private List<String> moves() {
        return board.getMoveHistory();
    }

    @Test
    public void startShowsBoardScreen() {
        // Before any game starts, both clocks show the default of three minutes and the start card
        // stays visible.
        assertEquals("Player (White)", text(R.id.player_name_text));
        assertEquals("Baguio Boy (Black)", text(R.id.engine_name_text));
        assertEquals("03:00", text(R.id.player_clock));
        assertEquals("03:00", text(R.id.engine_clock));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_card).getVisibility());
    }

    @Test
    public void startCardAndPlayPauseRunTheClocks() throws InterruptedException {
        click(R.id.start_card);
        assertEquals(View.GONE, activity.findViewById(R.id.start_card).getVisibility());
        assertTrue(board.isTimerRunning());
        // White's clock loses about 1.5 s of real time: 180 s less 1.5 s is 178.5 s, shown as
        // 02:58, so the fraction is dropped. Black's clock stays at 03:00 because it is not
        // Black's turn.
        runClock(1500);
        assertEquals("02:58", text(R.id.player_clock));
        assertEquals("03:00", text(R.id.engine_clock));
        click(R.id.btn_play_pause);
        assertFalse(board.isTimerRunning());
        // With the timer paused, another 1.5 s of real time leaves the reading unchanged.
        runClock(1500);
        assertEquals("02:58", text(R.id.player_clock));
        click(R.id.btn_play_pause);
        assertTrue(board.isTimerRunning());
    }

    @Test
    public void touchPlaysMoveAndSpeaksIt() {
        // The TTS shadow reports US English as available, and calling the init listener with
        // SUCCESS readies the app's speech before any move is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        touch(5, 4);
        assertTrue(moves().isEmpty()); // clocks not started yet
        click(R.id.start_card);
        // e3 is selected and the illegal touch on e5 plays nothing; the next touch on e3 and then
        // the touch on e4 play the move.
        touch(5, 4);
        touch(3, 4); // e3 to e5 is no legal move
        touch(5, 4);
        touch(4, 4);
        idle(400);
        assertEquals("e3e4", moves().get(0));
        assertTrue(text(R.id.moves_text).startsWith("1. e3e4"));
        // White's clock rises from 03:00 to 03:03 after the move, since the move used almost no
        // real time and the increment was added.
        assertEquals("03:03", text(R.id.player_clock));
        assertEquals("Pawn e3e4", shadowOf(tts).getLastSpokenText());
        // 0xFFFF0000 is opaque red; the engine's name takes this colour once the turn has passed
        // to it.
        assertEquals(0xFFFF0000, ((TextView) activity.findViewById(R.id.engine_name_text)).getCurrentTextColor());
    }

    @Test
    public void engineRepliesThroughEachBranch() throws InterruptedException {
        click(R.id.start_card);
        play(5, 4, 4, 4);
        awaitEngine();
        // After the default engine's reply there are two moves on the list, and the turn is back
        // with the player.
        assertEquals(2, moves().size());
        assertEquals(board.getPlayerColor(), board.getCurrentTurn());

        // White rook on a5 and knight on c5: Greedy's b6 pawn takes the rook
        fragment.setEngineType(EngineType.GREEDY);
        // Five raw moves follow: the a1 rook jumps to a5, h6h5, the b1 knight jumps to c5, h5h4,
        // and the h3 pawn jumps to g4. That leaves Black to move, so the engine's reply is history
        // index 5.
        loadRaw("7,0,3,0,NONE;2,7,3,7,NONE;7,1,3,2,NONE;3,7,4,7,NONE;5,7,4,6,NONE;");
        // The start card is clicked again after the load, so the clocks run and the engine's turn
        // begins.
        click(R.id.start_card);
        awaitEngine();
        assertEquals("b6xa5", moves().get(5));

        fragment.setEngineType(EngineType.RANDOM);
        assertEquals("Random (Black)", text(R.id.engine_name_text));
        // a3a4 and the random engine's reply bring the history from six to eight moves.
        play(5, 0, 4, 0);
        awaitEngine();
        assertEquals(8, moves().size());
        assertEquals(board.getPlayerColor(), board.getCurrentTurn());
    }

    @Test
    public void promotionAsksPlayerAndEngineTakesRook() throws InterruptedException {
        fragment.setEngineType(EngineType.GREEDY);
        loadRaw("5,0,1,1,NONE;2,7,6,1,NONE;"); // White pawn to b7, Black pawn to b2
        click(R.id.start_card);
        // b7 takes on a8, the last rank, so the move waits in the promotion dialog instead of
        // entering the history.
        play(1, 1, 0, 0);
        Dialog promote = latestDialog();
        assertNotNull(findByText(promote.getWindow().getDecorView(), "Promote To:"));
        // Choosing the knight completes the move as history index 2; the engine's b2 pawn then
        // takes on a1 and promotes to a rook.
        findByText(promote.getWindow().getDecorView(), "♘").performClick();
        idle(0);
        assertEquals("b7xa8=N", moves().get(2));
        awaitEngine();
        assertEquals("b2xa1=R", moves().get(3));
    }

    /**
     * Checks that the latest dialog is showing with the given title and message, and that the
     * board itself reports the game as over.
     */
    private void assertGameOver(String title, String message) {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_result_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_result_message)).getText().toString());
        assertTrue(board.isGameOver());
    }

    @Test
    public void checkmateOpensGameOverDialogAndNewGameResets() throws InterruptedException {
        // Rook on a7 holds rank 7; the knight from e4 mates on d6
        loadRaw("7,0,1,0,NONE;2,7,3,7,NONE;7,1,4,4,NONE;3,7,4,7,NONE;");
        click(R.id.start_card);
        // The knight's capture on d6 mates at once, so the game ends on the player's own move.
        play(4, 4, 2, 3);
        assertGameOver("VICTORY!", "CHECKMATE! White wins.");
        Dialog over = latestDialog();
        // The dialog's notation closes with the mating move, then two spaces, then the result 1-0.
        assertTrue(((TextView) over.findViewById(R.id.dialog_notations)).getText().toString().endsWith("Ne4xd6#  1-0"));

        over.findViewById(R.id.btn_dialog_new_game).performClick();
        runClock(800); // the engine's late reply to the mated position is not played on the new board
        assertFalse(over.isShowing());
        assertTrue(moves().isEmpty());
        assertFalse(board.isGameOver());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_card).getVisibility());
    }

    @Test
    public void engineCheckmateIsADefeat() throws InterruptedException {
        // Black's rook on a2 holds rank 2; the engine's knight from e5 mates on d3
        loadRaw("5,7,4,7,NONE;0,0,6,0,NONE;4,7,3,7,NONE;0,1,3,4,NONE;5,6,4,6,NONE;");
        click(R.id.start_card);
        awaitEngine();
        assertGameOver("DEFEAT!", "CHECKMATE! Black wins.");
    }

    @Test
    public void stalemateIsADraw() {
        playToStalemate();
        assertGameOver("DRAW", "STALEMATE! It's a draw.");
        // A stalemate is recorded with the draw result string.
        assertEquals("1/2-1/2", board.getGameResult());
    }

    @Test
    public void timeOutEndsTheGame() throws InterruptedException {
        // The saved game has e3e4 and e6e5 with White to move, and stores 1000 for White against
        // 60000 for Black. loadGame reads these entries, and the 1.5 s of running clock that
        // follows is enough to flag White.
        activity.getSharedPreferences("AseanSaves", Context.MODE_PRIVATE).edit()
                .putString("saved_moves", "5,4,4,4,NONE;2,4,3,4,NONE;").putString("player_color", "WHITE")
                .putLong("white_time", 1000).putLong("black_time", 60000).apply();
        fragment.loadGame();
        click(R.id.start_card);
        runClock(1500);
        assertGameOver("TIME'S UP!", "TIME OUT! Black wins.");
        assertEquals("0-1", board.getGameResult());
    }

    @Test
    public void surrenderAsksFirst() {
        click(R.id.start_card);
        click(R.id.btn_surrender);
        AlertDialog confirm = (AlertDialog) latestDialog();
        // Cancelling the confirmation leaves the game going with the clock still running.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(board.isGameOver());
        assertTrue(board.isTimerRunning());

        click(R.id.btn_surrender);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertGameOver("RESIGNED", "SURRENDER! Black wins.");
        // After resigning, the surrender button is hidden, so it cannot be pressed a second time.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_surrender).getVisibility());

        Dialog over = latestDialog();
        // The stronger-engine button starts an ACTION_VIEW intent.
        over.findViewById(R.id.btn_dialog_stronger).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        over.findViewById(R.id.btn_dialog_save_share).performClick();
        idle(0);
        AlertDialog options = (AlertDialog) latestDialog();
        // Item 1 of the save-or-share list shares the game: the chooser's wrapped intent carries
        // text ending with the result 0-1.
        options.getListView().performItemClick(null, 1, 1);
        idle(0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("0-1"));
        over.findViewById(R.id.btn_dialog_save_share).performClick();
        idle(0);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        idle(0);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void stopButtonStartsNewGame() {
        // The clocks return to the full ten minutes of the set control after a move and a stop,
        // not to the time that was left.
        fragment.setTimeControl(10, 5);
        click(R.id.start_card);
        play(5, 4, 4, 4);
        click(R.id.btn_stop);
        assertTrue(moves().isEmpty());
        assertFalse(board.isTimerRunning());
        assertEquals("10:00", text(R.id.player_clock));
        assertEquals("10:00", text(R.id.engine_clock));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_card).getVisibility());
    }

    @Test
    public void finishedGameCanBeReviewed() {
        // e3e4, e6e5, d3d4 and d6d5 give four moves to step through in review.
        loadRaw("5,4,4,4,NONE;2,4,3,4,NONE;5,3,4,3,NONE;2,3,3,3,NONE;");
        click(R.id.btn_start); // no review during the game
        assertFalse(board.isAnalysisMode());
        board.surrender();
        idle(0);
        // Once the game is over, the same button enters review at index 0, the start position.
        click(R.id.btn_start);
        assertEquals(0, board.getAnalysisMoveIndex());
        click(R.id.btn_forward);
        click(R.id.btn_forward);
        assertEquals(2, board.getAnalysisMoveIndex());
        click(R.id.btn_backward);
        assertEquals(1, board.getAnalysisMoveIndex());
        // At index 1 a single move has been replayed, so the side to move in review is the
        // engine's colour.
        assertEquals(board.getPlayerColor().opposite(), board.getAnalysisTurn());

        TextView list = activity.findViewById(R.id.moves_text);
        // Each move in the list text is a clickable span; clicking span 2 jumps to index 3, so the
        // index is the span number plus one.
        ClickableSpan[] links = ((Spanned) list.getText()).getSpans(0, list.getText().length(), ClickableSpan.class);
        links[2].onClick(list);
        assertEquals(3, board.getAnalysisMoveIndex());
        links[3].onClick(list); // the last move: back at the final position
        assertFalse(board.isAnalysisMode());
    }

    @Test
    public void evaluationBarFollowsMaterial() {
        View white = activity.findViewById(R.id.evaluation_white);
        // Weights split the bar: White's part is 500 at the start, and after White wins a rook the
        // parts are 750 for White and 250 for Black, together 1000.
        assertEquals(500f, ((LinearLayout.LayoutParams) white.getLayoutParams()).weight, 0.01f);
        loadRaw("7,0,0,0,NONE;"); // White's rook takes Black's on a8
        assertEquals(750f, ((LinearLayout.LayoutParams) white.getLayoutParams()).weight, 0.01f);
        View black = activity.findViewById(R.id.evaluation_black_space);
        assertEquals(250f, ((LinearLayout.LayoutParams) black.getLayoutParams()).weight, 0.01f);
    }
}
