/*
 * Runs the main screen and turns options-menu choices into calls on the FirstFragment held in the
 * navigation host container. Style, engine and time-control items are matched by position in
 * parallel id arrays, so each array's order must match the enum values or time pairs it selects.
 * Saving, loading and sharing go through the fragment. PGN export and import use two document
 * pickers whose callbacks write the fragment's PGN text to a chosen file, or read a file back into
 * the fragment. The profile dialog stores a player name in shared preferences.
 */
package com.torsanex.aseanpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torsanex.aseanpro.databinding.MenuSwitchBinding;
import com.torsanex.aseanpro.engine.EngineType;
import com.torsanex.aseanpro.model.ChessColor;
import com.torsanex.aseanpro.ui.BoardDesign;
import com.torsanex.aseanpro.ui.DotColor;
import com.torsanex.aseanpro.ui.PieceDesign;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

public class MainActivity extends AppCompatActivity {

    // Menu ids in the order of the enum values they choose
    private static final int[] PIECE_DESIGN_IDS = {R.id.design_standard, R.id.design_classic, R.id.design_high_visibility,
            R.id.design_high_visibility_yellow, R.id.design_solid, R.id.design_solid_red, R.id.design_solid_yellow, R.id.design_letters};
    /**
     * Index i of an id array selects values()[i] of its enum, so adding or reordering a menu item
     * or an enum constant needs the same change in both places.
     */
    private static final int[] BOARD_DESIGN_IDS = {R.id.board_classic, R.id.board_wood, R.id.board_dark, R.id.board_blue};
    private static final int[] DOT_COLOR_IDS = {R.id.dot_gray, R.id.dot_pink, R.id.dot_yellow, R.id.dot_green};
    private static final int[] ENGINE_IDS = {R.id.engine_maharlika, R.id.engine_bag_iw, R.id.engine_igorot_gambit,
            R.id.engine_giliw, R.id.engine_alex_valdez, R.id.engine_greedy, R.id.engine_random};
    private static final int[] TIME_IDS = {R.id.time_1_3, R.id.time_3_2, R.id.time_3_3, R.id.time_5_3, R.id.time_10_5, R.id.time_15_3};
    /**
     * Row i holds the two numbers passed to setTimeControl for TIME_IDS[i]; for example the
     * time_3_2 item, at index 1, passes 3 and 2.
     */
    private static final int[][] TIME_CONTROLS = {{1, 3}, {3, 2}, {3, 3}, {5, 3}, {10, 5}, {15, 3}};

    /**
     * The launchers are created as field initializers because AndroidX requires registration
     * before the activity starts; each callback gets the chosen document's Uri, or null when the
     * picker is dismissed.
     */
    private final ActivityResultLauncher<String> createPgn = registerForActivityResult(
            new ActivityResultContracts.CreateDocument(), this::writePgn);
    private final ActivityResultLauncher<String[]> openPgn = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), this::readPgn);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    private FirstFragment getFirstFragment() {
        return (FirstFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The flip item carries a switch as its action view, and binding it here attaches the
        // listener each time the menu is inflated.
        MenuSwitchBinding flip = MenuSwitchBinding.bind(menu.findItem(R.id.action_flip_board).getActionView());
        // A checked switch makes the fragment use Black as the player's colour, and unchecking it
        // restores White.
        flip.switchItem.setOnCheckedChangeListener((button, checked) ->
                getFirstFragment().setPlayerColor(checked ? ChessColor.BLACK : ChessColor.WHITE));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment is looked up on each selection, so the call always reaches the fragment
        // currently in the navigation host.
        FirstFragment fragment = getFirstFragment();
        int id = item.getItemId();
        // The design, board, dot, engine and time groups are tried in turn; a match applies the
        // choice and returns true at once, so the later checks are skipped.
        for (int i = 0; i < PIECE_DESIGN_IDS.length; i++) {
            if (id == PIECE_DESIGN_IDS[i]) { fragment.setPieceDesign(PieceDesign.values()[i]); return true; }
        }
        for (int i = 0; i < BOARD_DESIGN_IDS.length; i++) {
            if (id == BOARD_DESIGN_IDS[i]) { fragment.setBoardDesign(BoardDesign.values()[i]); return true; }
        }
        for (int i = 0; i < DOT_COLOR_IDS.length; i++) {
            if (id == DOT_COLOR_IDS[i]) { fragment.setDotColor(DotColor.values()[i]); return true; }
        }
        for (int i = 0; i < ENGINE_IDS.length; i++) {
            if (id == ENGINE_IDS[i]) { fragment.setEngineType(EngineType.values()[i]); return true; }
        }
        for (int i = 0; i < TIME_IDS.length; i++) {
            if (id == TIME_IDS[i]) { fragment.setTimeControl(TIME_CONTROLS[i][0], TIME_CONTROLS[i][1]); return true; }
        }
        // Each remaining action returns true after the chain, while any other id is handed to the
        // superclass and its result is returned.
        if (id == R.id.action_save_game) {
            fragment.saveGame();
        } else if (id == R.id.action_load_game) {
            fragment.loadGame();
        } else if (id == R.id.action_export_pgn) {
            exportToPgn();
        } else if (id == R.id.action_import_pgn) {
            // The picker is given the wildcard MIME type so that PGN files can be selected
            // whatever type their provider reports.
            openPgn.launch(new String[]{"*/*"});
        } else if (id == R.id.action_share_game) {
            // The fragment's sharing text is sent as plain text through the system chooser, which
            // lets the user pick the receiving app.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, fragment.getSharingText());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Game Via"));
        } else if (id == R.id.action_profile) {
            showProfileDialog();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showProfileDialog() {
        EditText input = new EditText(this);
        input.setHint(R.string.enter_name_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.profile_title)
                .setView(input)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // Surrounding whitespace is trimmed and an empty name is ignored, so the
                    // stored name keeps its earlier value; apply writes the preference in the
                    // background.
                    String name = input.getText().toString().trim();
                    if (!name.isEmpty()) {
                        getSharedPreferences("AseanPrefs", MODE_PRIVATE).edit().putString("userName", name).apply();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void exportToPgn() {
        // The string is the file name suggested in the save picker; writePgn runs once the user
        // picks a destination.
        createPgn.launch("asean_chess_game.pgn");
    }

    private void writePgn(Uri uri) {
        // A null Uri means the picker was cancelled, so nothing is written and no message is
        // shown.
        if (uri == null) return;
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            // The PGN text is encoded as UTF-8, and try-with-resources closes the stream both on
            // success and on IOException.
            out.write(getFirstFragment().getPgnData().getBytes(StandardCharsets.UTF_8));
            Toast.makeText(this, "PGN Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the PGN file", Toast.LENGTH_SHORT).show();
        }
    }

    private void readPgn(Uri uri) {
        if (uri == null) return;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Lines are joined with a single newline, so CRLF endings become LF and a final
            // trailing newline is dropped before the text reaches loadGameFromPgn.
            String pgn = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .lines().collect(Collectors.joining("\n"));
            getFirstFragment().loadGameFromPgn(pgn);
        } catch (IOException e) {
            Toast.makeText(this, "Could not read the PGN file", Toast.LENGTH_SHORT).show();
        }
    }
}
