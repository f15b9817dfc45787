/*
 * Robolectric tests of the leaderboards dialog opened from the main menu's ranking button. Boards
 * are switched by touching their tab layouts, and each board is read through its adapter's users
 * array. open waits for the week board, and row scrolls to a position and waits until its holder
 * is laid out. place finds a player by id and checks the name shown in that row, and value reads
 * the number the row displays. The second test pauses the activity while a friends-board request
 * is still running.
 */
package com.garrolia.kniffel.live.leaderboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The ranking button: week, month and all-time boards, each row with the value its board is ranked by; the friends board asks for a social login (403). */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardsDialogFragmentTest {

    /**
     * The touch is a DOWN followed by an UP 50 ms later at (1,1), a real tap sequence for layouts
     * handled by touch instead of performClick.
     */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
        v.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        v.dispatchTouchEvent(up);
    }

    /** Opens the leaderboards from the main menu's ranking button and waits for the week board. */
    public static LeaderBoardsDialogFragment open(MainActivity_ activity) {
        activity.findViewById(R.id.rankingButton).performClick();
        LeaderBoardsDialogFragment board = Social.shown(activity, "leaderBoardsDialogFragment", 10000);
        assertNotNull("leaderboards shown", board);
        // The week board counts as loaded only when the recycler shows globalWeek and that adapter
        // has at least one item.
        assertTrue("week board loaded", AppHost.runUntil(() -> board.leaderboardsRecyclerView.getAdapter() == board.globalWeek && board.globalWeek.getItemCount() > 0, 20000));
        return board;
    }

    /** The row at this position, laid out. */
    public static LeaderBoardsRowHolder row(LeaderBoardsDialogFragment board, int position) {
        RecyclerView list = board.leaderboardsRecyclerView;
        // A holder exists only for a laid-out position, so the list scrolls first and then waits
        // up to 5 s. If that times out, null is returned.
        list.scrollToPosition(position);
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return (LeaderBoardsRowHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The week board's row of the player with this name, laid out. */
    public static LeaderBoardsRowHolder rowOf(LeaderBoardsDialogFragment board, String name) {
        // Only the week board's users are searched, by their shown name.
        for (int i = 0; i < board.globalWeek.users.length; i++) if (name.equals(board.globalWeek.users[i].getName())) return row(board, i);
        throw new AssertionError(name + " not on the week board");
    }

    /** Place of this player on the board (0 first; below the board's 50 when absent); shown in its row. */
    static int place(LeaderBoardsDialogFragment board, LeaderboardsRecyclerAdapter adapter, JsonObject player) {
        // A player is matched by id. The row found must also show the player's name, and its index
        // is the place.
        for (int i = 0; i < adapter.users.length; i++)
            if (adapter.users[i].getId() == player.get("id").getAsLong()) {
                assertEquals(player.get("name").getAsString(), row(board, i).userName.getText().toString());
                return i;
            }
        // Integer.MAX_VALUE for an absent player makes any listed player compare above it: 0 <
        // MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    /** The value this player's row shows: the one its board is ranked by. */
    static String value(LeaderBoardsDialogFragment board, LeaderboardsRecyclerAdapter adapter, JsonObject player) {
        return row(board, place(board, adapter, player)).userPoints.getText().toString();
    }

    @Test
    public void boardsByRangeAndFriendsBoardAsksForLogin() {
        MainActivity_ activity = Social.start();
        JsonObject hana = Social.newPlayer(), ivo = Social.newPlayer();
        // The first player gets 7 week wins, 8 wins and 7 month wins. The second gets 9 month wins
        // and 12 wins but no week wins, so each board ranks them differently.
        Social.call("POST", "/tables/Player?action=update", Social.token(hana), Social.body("winsWeek", "7", "wins", "8", "winsMonth", "7", "points", "950"));
        Social.call("POST", "/tables/Player?action=update", Social.token(ivo), Social.body("winsMonth", "9", "wins", "12", "points", "900"));

        LeaderBoardsDialogFragment board = open(activity);
        assertTrue("week: hana above ivo", place(board, board.globalWeek, hana) < place(board, board.globalWeek, ivo));
        // The week board shows week wins ("7"), not the points value that was also set.
        assertEquals("this week's wins", "7", value(board, board.globalWeek, hana));

        // Switching to the month board takes a touch on its layout, and the next line waits for
        // the recycler to hold globalMonth with items.
        touch(board.getView().findViewById(R.id.leaderBoardsMonthLayout));
        assertTrue(AppHost.runUntil(() -> board.leaderboardsRecyclerView.getAdapter() == board.globalMonth && board.globalMonth.getItemCount() > 0, 20000));
        assertTrue("month: ivo above hana", place(board, board.globalMonth, ivo) < place(board, board.globalMonth, hana));
        assertEquals("this month's wins", "9", value(board, board.globalMonth, ivo));

        // The test waits just over a second before touching the next tab, and again before the
        // friends tab.
        Social.pause(1100);
        touch(board.getView().findViewById(R.id.leaderBoardsAllLayout));
        assertTrue(AppHost.runUntil(() -> board.leaderboardsRecyclerView.getAdapter() == board.globalAll && board.globalAll.getItemCount() > 0, 20000));
        assertTrue("all time: by the wins shown, ivo above hana", place(board, board.globalAll, ivo) < place(board, board.globalAll, hana));
        // The all-time board shows total wins: 12 for the second player, above the first player's
        // 8, even though the first has more points.
        assertEquals("all wins", "12", value(board, board.globalAll, ivo));

        Social.pause(1100);
        touch(board.getView().findViewById(R.id.leaderBoardsFriendsTextView));
        // The friends board gets a 403 from the server, which brings up the loginToBoth dialog.
        assertTrue("403: log in to both", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("loginToBoth") != null, 20000));

        board.googlePlayGamesButton.performClick(); // the sign-in stand-in: never signed in
        // The condition is never true, so this only runs the looper for 500 ms.
        AppHost.runUntil(() -> false, 500);
        assertFalse(activity.isConnectedWithGooglePlayGames());
    }

    /** The friends board's 403 arrives after the app went to the background, which closed the board: no login dialog, no crash. */
    @Test
    public void friendsBoardReplyAfterGoingToBackground() {
        MainActivity_ activity = Social.start();
        LeaderBoardsDialogFragment board = open(activity);
        // crashIn must return null, meaning nothing was thrown inside the block.
        assertNull("no crash", AppHost.crashIn(() -> {
            Social.pause(1100);
            touch(board.getView().findViewById(R.id.leaderBoardsFriendsTextView));
            // performPause is called reflectively on Activity to send the activity to the
            // background while the friends request is in flight.
            ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performPause");
            // The wait ends when the board has been removed and its requestsLock released, which
            // shows the reply was handled after the board closed.
            assertTrue("the reply came", AppHost.runUntil(() -> !board.isAdded() && !board.requestsLock.isLocked(), 20000));
            AppHost.runUntil(() -> false, 500);
        }));
        // The reply must not have opened the login dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loginToBoth"));
    }
}
