/*
 * Drives MainActivity's options menu and checks each choice by what reaches the screen: the
 * labels, the clocks, the pixels of the board drawing, the PGN text, or the intents the activity
 * starts. Menu clicks go through menu(), which idles the main looper afterwards so the work the
 * handler posted is done before anything is asserted. Items that open the document picker are
 * finished by pick(). It answers the started request with a content Uri whose stream the test
 * first registered on the shadow content resolver, so import and export run against in-memory
 * bytes.
 */
package com.torsanex.aseanpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Jobs 11 to 17: MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

    /**
     * Clicks the item through the activity's shadow, as a tap on the options menu would, then runs
     * the main looper so the UI changes it posts are done before the caller asserts.
     */
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle(0);
    }

    /** Plays the document picker: hands back a content Uri for the request the menu item started. */
    private void pick(int menuId, Uri uri, String expectedAction) {
        menu(menuId);
        // If the menu item started no request for a result, request is null and the next line
        // throws, so this also proves the picker was opened.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedAction, request.intent.getAction());
        // Delivering RESULT_OK with the Uri as data reaches the activity's result handler just as
        // a document chosen in the picker would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);
    }

    private void importText(String pgn) {
        Uri uri = Uri.parse("content://docs/import.pgn");
        // The shadow resolver serves these UTF-8 bytes when the app opens the Uri, so the import
        // reads exactly the given text.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pgn.getBytes(StandardCharsets.UTF_8)));
        pick(R.id.action_import_pgn, uri, Intent.ACTION_OPEN_DOCUMENT);
    }

    @Test
    public void engineChoiceChangesTheOpponent() {
        // Each engine item retitles the opponent's label with that engine's display name and its
        // side, which is Black while the board is not flipped.
        menu(R.id.engine_alex_valdez);
        assertEquals("Marco Reyes (Black)", text(R.id.engine_name_text));
        menu(R.id.engine_greedy);
        assertEquals("Greedy (Black)", text(R.id.engine_name_text));
    }

    @Test
    public void timeControlSetsTheClocks() {
        // Both clocks read five minutes, so the time control is applied to each side before any
        // game is started.
        menu(R.id.time_5_3);
        assertEquals("05:00", text(R.id.player_clock));
        assertEquals("05:00", text(R.id.engine_clock));
    }

    /**
     * Renders the board view into an off-screen ARGB bitmap of the view's own size, so pixels can
     * be read at board coordinates.
     */
    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void designChoicesReachTheBoard() {
        // cell is one square in pixels. The point (cell / 2, cell * 7 / 2) is the centre of column
        // 0, row 3, which is a5 from White's side.
        int cell = board.getWidth() / 8;
        menu(R.id.board_blue);
        assertEquals(Color.parseColor("#8CA2AD"), draw().getPixel(cell / 2, cell * 7 / 2)); // empty dark a5

        // The standard rendering is taken just before the switch; the letters design must change
        // at least one pixel against it.
        Bitmap standard = draw();
        menu(R.id.design_letters);
        assertFalse(standard.sameAs(draw()));

        click(R.id.start_card);
        touch(5, 4); // e3 selected: a dot on e4
        // cell * 9 / 2 on both axes is the centre of row 4, col 4, that is e4, where the selected
        // e3 pawn's move dot is drawn.
        int gray = draw().getPixel(cell * 9 / 2, cell * 9 / 2);
        menu(R.id.dot_green);
        int green = draw().getPixel(cell * 9 / 2, cell * 9 / 2);
        // A gray dot has green and red channels within 40 of each other, while the green choice
        // must lift green more than 80 above red, so the checks hold whatever the exact shades
        // are.
        assertTrue(Math.abs(Color.green(gray) - Color.red(gray)) < 40);
        assertTrue(Color.green(green) - Color.red(green) > 80);
    }

    @Test
    public void flipBoardLetsTheEngineOpenAsWhite() throws InterruptedException {
        CompoundButton flip = activity.findViewById(R.id.switch_item);
        // With the player on Black the engine moves first, so after the start card and the wait
        // exactly one move is on the board; switching back starts a new game with an empty
        // history.
        flip.setChecked(true);
        idle(0);
        assertEquals("Player (Black)", text(R.id.player_name_text));
        assertEquals("Baguio Boy (White)", text(R.id.engine_name_text));
        click(R.id.start_card);
        awaitEngine();
        assertEquals(1, board.getMoveHistory().size());
        flip.setChecked(false);
        idle(0);
        assertEquals("Player (White)", text(R.id.player_name_text));
        assertTrue(board.getMoveHistory().isEmpty());
    }

    @Test
    public void savedGameLoadsBack() throws InterruptedException {
        click(R.id.start_card);
        play(5, 4, 4, 4);
        awaitEngine();
        List<String> moves = new ArrayList<>(board.getMoveHistory());
        // Saving stores the current moves; stopping then clears the board, so the load below has
        // to restore them from the save.
        menu(R.id.action_save_game);
        click(R.id.btn_stop);
        assertTrue(board.getMoveHistory().isEmpty());
        board.surrender(); // a finished game's result does not stay on the loaded one
        menu(R.id.action_load_game);
        assertEquals(moves, board.getMoveHistory());
        assertFalse(board.isGameOver());
        // The PGN built from the restored game carries the unfinished result tag rather than the
        // surrendered game's result.
        assertTrue(fragment.getPgnData().contains("[Result \"*\"]"));
    }

    @Test
    public void exportedPgnImportsBack() {
        // The raw moves e3e4, d6d5 and e4xd5 include a capture, so the export must write it with
        // an x, as the notation check below shows.
        loadRaw("5,4,4,4,NONE;2,3,3,3,NONE;4,4,3,3,NONE;");
        List<String> moves = new ArrayList<>(board.getMoveHistory());
        Uri uri = Uri.parse("content://docs/game.pgn");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // This stream takes the place of the document the user creates; the app writes its PGN
        // into it once the picker answers.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, file);
        pick(R.id.action_export_pgn, uri, Intent.ACTION_CREATE_DOCUMENT);
        String pgn = file.toString();
        assertTrue(pgn.contains("[Variant \"ASEAN\"]"));
        assertTrue(pgn.contains("1. e3e4 d6d5 2. e4xd5"));

        // Stopping empties the board first, so matching histories after the import prove the moves
        // were rebuilt from the file.
        click(R.id.btn_stop);
        importText(pgn);
        assertEquals(moves, board.getMoveHistory());
    }

    @Test
    public void drawnGameSharedTextImports() {
        playToStalemate();
        List<String> moves = new ArrayList<>(board.getMoveHistory());
        String shared = fragment.getSharingText();
        // The shared text ends with the stalemate result and holds no raw-move tag, yet importing
        // it must still rebuild the same history.
        assertTrue(shared.endsWith("1/2-1/2"));
        assertFalse(shared.contains("AseanRawMoves"));
        importText(shared);
        assertEquals(moves, board.getMoveHistory());
    }

    @Test
    public void shareSendsTheGameText() {
        loadRaw("5,4,4,4,NONE;");
        menu(R.id.action_share_game);
        // The activity starts a chooser, and the ACTION_SEND intent it wraps is found in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("1. e3e4"));
    }

    /**
     * Opens the profile dialog, finds its input field by its hint text, fills it in and presses
     * the positive button.
     */
    private void enterName(String name) {
        menu(R.id.action_profile);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((TextView) findByText(dialog.getWindow().getDecorView(), "Enter your name")).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void profileNameShowsAndGoesIntoPgn() {
        // A name made only of spaces keeps the default label, so blank input counts as no name.
        enterName("   ");
        assertEquals("Player (White)", text(R.id.player_name_text));
        enterName("Ana");
        assertEquals("Ana (White)", text(R.id.player_name_text));
        assertTrue(fragment.getPgnData().contains("[White \"Ana\"]"));
    }
}
