package com.garrolia.kniffel.live.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Daily and weekly missions (menu row 11 → DailyFragment) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyJobTest {

    static Fragment daily(MainActivity_ a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("dailyFragment");
        return f != null && f.isVisible() ? f : null;
    }

    static View taskClaim(MainActivity_ a, int task) {
        RecyclerView list = daily(a).getView().findViewById(R.id.taskList);
        // The row's ShinyButton passes taps and its enabled state to its own button.
        return list.getChildCount() > task ? list.getChildAt(task).findViewById(R.id.claimButton).findViewById(R.id.shinyButton) : null;
    }

    /** A finger put down on a tab (the tabs switch on touch-down). */
    static void touch(View tab) {
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static JsonObject api(String method, String path, String token, String json) {
        return AppHost.api(method, path, token, json).getAsJsonObject();
    }

    @Test
    public void missionProgressFromAFinishedGameIsClaimed() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String token = a.getPlayer().getAzureOwner().getToken();
        // At the start the app asked for its missions (requestNewChallenges): one daily and one weekly.
        assertEquals(2, a.getDailyChallengeManager().getDailyResult().length);

        // A player with points gets the missions row (11) once the menu is rebuilt.
        AppHost.api("POST", "/tables/Player?action=update", token, "{\"points\":\"200\"}");
        a.getPlayer().getAzureOwner().setPoints(200);
        a.getMainMenuFragment().setMainMenuItems();

        // The player finishes a match (the opponent gives up); the challenge poller brings the progress.
        String opponent = api("POST", "/tables/Player?action=createAnonymous", null, "{\"lang\":\"en\"}").get("token").getAsString();
        long match = api("POST", "/tables/Match?action=createRandomMatch", token, "{}").get("id").getAsLong();
        assertEquals(match, api("POST", "/tables/Match?action=createRandomMatch", opponent, "{}").get("id").getAsLong());
        api("POST", "/tables/Match?action=updateParticipant&id=" + match, opponent, "{\"status\":3,\"outcome\":2}");
        a.getMyNotification().getChallenge(true);
        assertTrue("menu row says a reward waits", AppHost.runUntil(() ->
                a.getString(R.string.claim_rewards).equals(a.getDailyChallengeManager().getMainMenuDailyText().getText()), 20000));

        // Row 11 → the missions screen; on its weekly tab the first task is done and its claim pays.
        assertTrue(AppHost.tapMenuRow(a, 11));
        assertTrue("missions screen", AppHost.runUntil(() -> daily(a) != null && taskClaim(a, 0) != null, 20000));
        AppHost.runUntil(() -> false, 300); // the screen's own tab gate
        touch(daily(a).getView().findViewById(R.id.weeklyTaskLayout));
        assertTrue("weekly tab with its tasks", AppHost.runUntil(() -> "Challenge 2: finish 1 games".equals(
                ((TextView) daily(a).getView().findViewById(R.id.challengeTitle)).getText().toString()) && taskClaim(a, 2) != null, 20000));
        AppHost.runUntil(() -> false, 1600); // the screen's own click gate
        assertTrue(taskClaim(a, 0).isEnabled());
        assertTrue("a task not done can't be claimed", !taskClaim(a, 1).isEnabled());
        int diamonds = a.getPlayer().getAzureOwner().getDiamonds();
        taskClaim(a, 0).performClick();
        assertTrue("reward badge", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("freeDiamondsBadgeOnlyDialog") != null, 20000));
        assertEquals(diamonds + 1, a.getPlayer().getAzureOwner().getDiamonds());

        // The daily tab: its done task is claimed as well, and the reset offer follows.
        AppHost.runUntil(() -> false, 600); // the screen's own click gate
        touch(daily(a).getView().findViewById(R.id.dailyTaskLayout));
        assertTrue("daily tab: its first task done too", AppHost.runUntil(() -> !"Challenge 2: finish 1 games".equals(
                ((TextView) daily(a).getView().findViewById(R.id.challengeTitle)).getText().toString()) && taskClaim(a, 0) != null
                && taskClaim(a, 0).isEnabled(), 20000));
        AppHost.runUntil(() -> false, 1600); // the screen's own click gate
        taskClaim(a, 0).performClick();
        assertTrue("reset offer after the daily claim", AppHost.runUntil(() ->
                a.getSupportFragmentManager().findFragmentByTag("freeDiamondsResetDailyDialog") != null, 20000));
        assertEquals(diamonds + 2, a.getPlayer().getAzureOwner().getDiamonds());
    }
}
