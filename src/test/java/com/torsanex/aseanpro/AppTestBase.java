package com.torsanex.aseanpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanex.aseanpro.ui.ChessBoardView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts MainActivity as the launcher does and plays it through its views. */
public abstract class AppTestBase {
    protected MainActivity activity;
    protected FirstFragment fragment;
    protected ChessBoardView board;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (FirstFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        board = activity.findViewById(R.id.chess_board);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the clocks run: they count wall-clock time, so this waits for real. */
    protected void runClock(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle(100);
        }
    }

    /** Touches the centre of a square (row 0 = rank 8, col 0 = file a) as seen by White. */
    protected void touch(int row, int col) {
        float cell = Math.min(board.getWidth(), board.getHeight()) / 8f;
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (col + 0.5f) * cell, (row + 0.5f) * cell, 0);
        board.dispatchTouchEvent(e);
        e.recycle();
        idle(0);
    }

    /** Plays a move by two touches and lets its 300 ms animation end. */
    protected void play(int fromRow, int fromCol, int toRow, int toCol) {
        touch(fromRow, fromCol);
        touch(toRow, toCol);
        idle(400);
    }

    /** Waits for the engine's worker thread, idling the main looper so its reply is played. */
    protected void awaitEngine() throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        do {
            Thread.sleep(50);
            idle(100);
        } while (board.isEngineThinking() && System.nanoTime() < deadline);
        idle(400);
    }

    /** Sets up a position from raw moves (from,to as row,col; teleports allowed) through the PGN import. */
    protected void loadRaw(String raw) {
        fragment.loadGameFromPgn("[AseanRawMoves \"" + raw + "\"]\n");
        idle(0);
    }

    /** White's rook takes every black piece but the king, which ends on h8; White's knight on e4 then stalemates. */
    protected void playToStalemate() {
        int[][] targets = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 5}, {0, 6}, {0, 7},
                {2, 0}, {2, 1}, {2, 2}, {2, 3}, {2, 4}, {2, 5}, {2, 7}, {2, 6}};
        StringBuilder raw = new StringBuilder("7,1,4,4,NONE;0,4,1,4,NONE;");
        int[] rook = {7, 0};
        for (int i = 0; i < targets.length; i++) {
            raw.append(rook[0]).append(',').append(rook[1]).append(',').append(targets[i][0]).append(',').append(targets[i][1]).append(",NONE;");
            rook = targets[i];
            int kingRow = i % 2 == 0 ? 1 : 0;
            raw.append(kingRow).append(",4,").append(i == targets.length - 1 ? "0,7" : (1 - kingRow) + ",4").append(",NONE;");
        }
        loadRaw(raw.toString());
        click(R.id.start_card);
        play(4, 4, 2, 5);
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static View findByText(View view, String text) {
        if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(((TextView) view).getHint())))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
