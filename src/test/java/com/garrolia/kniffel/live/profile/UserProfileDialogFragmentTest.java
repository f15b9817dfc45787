package com.garrolia.kniffel.live.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.garrolia.dialogs.ReportDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragment;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another player's card, opened from a leaderboard row: add as friend, block, report. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileDialogFragmentTest {

    static boolean isFriend(JsonObject viewer, long id) {
        JsonObject p = Social.call("GET", "/tables/Player?ids=" + id, Social.token(viewer), null).getAsJsonArray().get(0).getAsJsonObject();
        return p.get("isFriend").getAsBoolean();
    }

    static boolean isBlocked(JsonObject viewer, long id) {
        JsonObject p = Social.call("GET", "/tables/Player?ids=" + id, Social.token(viewer), null).getAsJsonArray().get(0).getAsJsonObject();
        return p.get("isBlocked").getAsBoolean();
    }

    @Test
    public void playerCardAddsFriendBlocksAndReports() {
        MainActivity_ activity = Social.start();
        JsonObject me = new JsonObject();
        me.addProperty("token", Social.appToken(activity));
        JsonObject kim = Social.newPlayer();
        long kimId = Social.id(kim);
        Social.call("POST", "/tables/Player?action=update", Social.token(kim), Social.body("winsWeek", "50"));

        LeaderBoardsDialogFragment board = LeaderBoardsDialogFragmentTest.open(activity);
        Social.pause(300); // the list takes taps 200 ms after it is built
        LeaderBoardsDialogFragmentTest.rowOf(board, kim.get("name").getAsString()).itemView.findViewById(R.id.layout).performClick();
        UserProfileDialogFragment card = Social.shown(activity, "userProfileDialogFragment", 10000);
        assertNotNull("player card", card);
        assertTrue("card filled from getPlayerInfoById", AppHost.runUntil(() -> card.allowClick && card.user.getId() == kimId && card.user.getAchievements() != null, 20000));

        // add friend (the button reacts on touch down)
        long t = SystemClock.uptimeMillis();
        card.addFriendImageButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue("new friend dialog", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("newFriendDialog") != null, 20000));
        assertTrue(isFriend(me, kimId));
        assertTrue(activity.getPlayer().isMyFriendOrFavorite(kimId));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("newFriendDialog")).dismiss();

        // block, confirmed in the dialog
        Social.pause(600);
        card.blockText.performClick();
        assertTrue(AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("informationDialog") != null, 5000));
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("informationDialog");
        AppHost.runUntil(() -> confirm.getView() != null, 5000);
        confirm.getView().findViewById(R.id.acceptButton).performClick();
        assertTrue("blocked", AppHost.runUntil(() -> activity.getPlayer().isBlocked(kimId), 20000));
        assertTrue(isBlocked(me, kimId));
        assertFalse("a blocked player is no friend", isFriend(me, kimId));

        // report with the first reason
        Social.pause(1100);
        card.reportText.performClick();
        ReportDialog report = Social.shown(activity, ReportDialog.REPORT_DIALOG, 5000);
        assertNotNull("report dialog", report);
        report.getView().findViewById(R.id.reportButton1).performClick();
        View buttons = report.getView().findViewById(R.id.reportButtons);
        assertTrue("reported", AppHost.runUntil(() -> buttons.getVisibility() == View.GONE, 20000));
        assertEquals(activity.getString(R.string.report_success), ((android.widget.TextView) report.getView().findViewById(R.id.itemText)).getText().toString());
    }
}
