package com.garrolia.kniffel.live.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.DailyChallengeManager;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.DailyResult;
import com.garrolia.standin.StandInPlayers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Daily, weekly and extra missions (menu row 11 → DailyFragment) against the server stand-in. */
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

    /** The app's mission of this type. */
    static DailyResult mission(MainActivity_ a, String type) {
        for (DailyResult r : a.getDailyChallengeManager().getDailyResult()) if (type.equals(r.getType())) return r;
        return null;
    }

    /** The stand-in's record of the player's mission of this type. */
    static JsonObject stored(MainActivity_ a, String type) {
        for (JsonElement e : StandInPlayers.player(AppHost.server(), a.getPlayer().getAzureOwner().getId()).getAsJsonArray("$daily"))
            if (type.equals(e.getAsJsonObject().get("Type").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The opponent gives up a random match against the player, who plays it to its end: a finished game for the missions. */
    static void finishAGame(String token, String opponent) {
        long match = api("POST", "/tables/Match?action=createRandomMatch", token, "{}").get("id").getAsLong();
        assertEquals(match, api("POST", "/tables/Match?action=createRandomMatch", opponent, "{}").get("id").getAsLong());
        api("POST", "/tables/Match?action=updateParticipant&id=" + match, opponent, "{\"status\":3,\"outcome\":2}");
        AppHost.playToEnd(token, match);
    }

    @Test
    public void missionProgressFromAFinishedGameIsClaimed() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String token = a.getPlayer().getAzureOwner().getToken();
        // At the start the app asked for its missions (requestNewChallenges): one daily, one weekly and the extra mission's offer.
        assertTrue("the missions came", AppHost.runUntil(() -> a.getDailyChallengeManager().getDailyResult() != null
                && a.getDailyChallengeManager().getDailyResult().length == 3, 20000));

        // A player with points gets the missions row (11) once the menu is rebuilt.
        AppHost.api("POST", "/tables/Player?action=update", token, "{\"points\":\"200\"}");
        a.getPlayer().getAzureOwner().setPoints(200);
        a.getMainMenuFragment().setMainMenuItems();

        // The player finishes a match (the opponent gives up); the challenge poller brings the progress.
        String opponent = api("POST", "/tables/Player?action=createAnonymous", null, "{\"lang\":\"en\"}").get("token").getAsString();
        finishAGame(token, opponent);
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
        java.util.concurrent.atomic.AtomicReference<androidx.fragment.app.Fragment> badge = AppHost.watch(a, "freeDiamondsBadgeOnlyDialog");
        taskClaim(a, 0).performClick();
        assertTrue("reward badge", AppHost.runUntil(() -> badge.get() != null, 20000));
        // The app shows the badge (on its worker) before it takes the reward in: the next steps wait for that.
        assertTrue("reward taken in", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getDiamonds() == diamonds + 1, 20000));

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
        assertTrue("daily reward taken in", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getDiamonds() == diamonds + 2, 20000));

        // The reset's video: none loads, the hints take its place (their countdown is HintsDialogTest's); closing them resets the daily.
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("freeDiamondsResetDailyDialog")).getDialog()
                .findViewById(R.id.videoRewardedButton).performClick();
        assertTrue("hints instead of the video", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("hintsDialogFragment") != null, 10000));
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("hintsDialogFragment")).dismiss();
        assertTrue("daily mission reset: its first task open again", AppHost.runUntil(() -> taskClaim(a, 0) != null && !taskClaim(a, 0).isEnabled()
                && mission(a, "daily").getTasks()[0].getStatus() == 1, 20000));
        assertEquals("the reset used up", 0, stored(a, "daily").get("Reshuffle").getAsInt());
        assertEquals(diamonds + 2, a.getPlayer().getAzureOwner().getDiamonds());
    }

    @Test
    public void extraMissionIsReshuffledStartedAndClaimed() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.pickName(a); // a guest gets the profile, not the video
        String token = a.getPlayer().getAzureOwner().getToken();
        AppHost.api("POST", "/tables/Player?action=update", token, "{\"points\":\"200\"}"); // level 12: extra missions open at 10
        a.getPlayer().getAzureOwner().setPoints(200);
        a.getMainMenuFragment().setMainMenuItems();

        // Row 11 → the missions screen → the extra tab: a mission not started yet, with its start and reshuffle buttons.
        assertTrue(AppHost.runUntil(() -> AppHost.tapMenuRow(a, 11), 20000));
        assertTrue("missions screen", AppHost.runUntil(() -> daily(a) != null, 20000));
        AppHost.runUntil(() -> false, 300); // the screen's own tab gate
        touch(daily(a).getView().findViewById(R.id.extraTaskLayout));
        View start = daily(a).getView().findViewById(R.id.extraMissionBuyButton), reshuffle = daily(a).getView().findViewById(R.id.extraMissionReshuffleButton);
        assertTrue("start and reshuffle offered", AppHost.runUntil(() -> start.isShown() && reshuffle.isShown(), 20000));
        assertTrue("the offer's first task row names its task", AppHost.runUntil(() -> taskClaim(a, 0) != null && "Finish 1 games".equals(((TextView) ((RecyclerView) daily(a)
                .getView().findViewById(R.id.taskList)).getChildAt(0).findViewById(R.id.challengeTaskTitle)).getText().toString()), 20000));
        long offered = mission(a, "extra").getChallengeId();

        // Reshuffle: no rewarded video loads, the hints take its place (their countdown is HintsDialogTest's); closing them
        // brings another mission, still not started, and no reshuffle left.
        AppHost.runUntil(() -> false, 1600); // the screen's own click gate
        reshuffle.performClick();
        assertTrue("hints instead of the video", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("hintsDialogFragment") != null, 10000));
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("hintsDialogFragment")).dismiss();
        assertTrue("another extra mission", AppHost.runUntil(() -> mission(a, "extra").getChallengeId() != offered
                && start.isShown() && !reshuffle.isShown(), 20000));
        assertTrue(a.getDailyChallengeManager().isStartAvailable());

        // Start (a free start is left): the mission runs, its three tasks and the guaranteed reward are listed.
        AppHost.runUntil(() -> false, 1600);
        start.performClick();
        assertTrue("extra mission running", AppHost.runUntil(() -> a.getDailyChallengeManager().isExtraMissionInProgress() && taskClaim(a, 3) != null, 20000));
        assertEquals(0, stored(a, "extra").get("Free").getAsInt());
        assertTrue("nothing to claim yet", !taskClaim(a, 0).isEnabled() && !taskClaim(a, 3).isEnabled());

        // Back in the menu, three finished games do its tasks (1, 2 and 3 games); the menu row then leads to the extra tab.
        a.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 20000));
        String opponent = api("POST", "/tables/Player?action=createAnonymous", null, "{\"lang\":\"en\"}").get("token").getAsString();
        for (int k = 0; k < 3; k++) finishAGame(token, opponent);
        a.getMyNotification().getChallenge(true);
        assertTrue("menu row: extra rewards to claim", AppHost.runUntil(() -> "extra".equals(a.getDailyChallengeManager().getMainMenuDailyText().getType()), 20000));
        a.getMainMenuFragment().setMainMenuItems();
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a) && AppHost.tapMenuRow(a, 11), 20000));
        assertTrue("extra tab with its done tasks", AppHost.runUntil(() -> daily(a) != null && taskClaim(a, 2) != null && taskClaim(a, 2).isEnabled(), 20000));

        // Each task's reward is claimed; then the guaranteed reward, and the next extra mission is offered.
        for (int task = 0; task < 3; task++) {
            AppHost.runUntil(() -> false, 1600);
            int t = task, diamonds = a.getPlayer().getAzureOwner().getDiamonds();
            taskClaim(a, t).performClick();
            // The stand-in records the claim before its reply reaches the app: the next tap waits for the app to take it in.
            assertTrue("task " + t + " claimed", AppHost.runUntil(() -> stored(a, "extra").getAsJsonArray("Tasks").get(t).getAsJsonObject().get("status").getAsInt() == 3
                    && a.getPlayer().getAzureOwner().getDiamonds() == diamonds + 1, 20000));
        }
        assertTrue("guaranteed reward open", AppHost.runUntil(() -> taskClaim(a, 3) != null && taskClaim(a, 3).isEnabled(), 20000));
        AppHost.runUntil(() -> false, 1600);
        int diamonds = a.getPlayer().getAzureOwner().getDiamonds();
        long claimed = mission(a, "extra").getChallengeId();
        taskClaim(a, 3).performClick();
        assertTrue("guaranteed reward paid", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getDiamonds() == diamonds + DailyChallengeManager.PRICE_SMALL_VALUE, 20000));
        assertTrue("the next extra mission offered", AppHost.runUntil(() -> mission(a, "extra").getChallengeId() != claimed
                && daily(a).getView().findViewById(R.id.extraMissionBuyButton).isShown(), 20000));
    }

    @Test
    public void guaranteedRowOnARowThatShowedATakenRewardCanBeClaimed() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        // An extra mission whose one task's reward is taken; the list reuses that task's row for the guaranteed reward.
        DailyResult extra = new com.google.gson.Gson().fromJson("{\"Type\":\"extra\",\"PriceTag\":\"small\",\"Tasks\":[{\"id\":1,\"cid\":1,"
                + "\"status\":3,\"counter\":1,\"limit\":1,\"config\":[],\"reward\":[{\"category\":\"Diamonds\",\"value\":1}]}]}", DailyResult.class);
        DailyAdapter adapter = new DailyAdapter(a, extra, 2);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new android.widget.FrameLayout(a), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("claim button of the guaranteed reward", View.VISIBLE, row.itemView.findViewById(R.id.claimButton).getVisibility());
        assertEquals("no 'reward taken' on it", View.GONE, row.itemView.findViewById(R.id.dailyTaskStatusText).getVisibility());
    }
}
