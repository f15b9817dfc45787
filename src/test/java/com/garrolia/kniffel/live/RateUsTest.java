/*
 * Checks the rate-us prompt from start to finish. A freshly launched player is due for it, and
 * touching the settings dialog's green text arms it and moves the player's rateUsShownDate on the
 * server more than 80 days ahead. Leaving the daily missions screen then requests the in-app
 * review, which the test detects through the PlayCore log.
 */
package com.garrolia.kniffel.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.TimeCop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Rate us: a due prompt is armed (date three months ahead on the server), leaving the daily missions asks Play for the in-app review. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Test
    public void dueRateUsIsArmedAndLeavingDailyRequestsTheReview() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();
        long me = activity.getPlayer().getAzureOwner().getId();
        // The prompt must be due right after the first login.
        assertTrue(activity.shouldShowRateUs());

        activity.findViewById(R.id.buttonSettings).performClick();
        assertTrue(AppHost.runUntil(() -> fm.findFragmentByTag("settingsDialogFragment") != null, 5000));
        DialogFragment settings = (DialogFragment) fm.findFragmentByTag("settingsDialogFragment");
        // touch dispatches raw down and up events to the view instead of calling performClick.
        touch(settings.getDialog().findViewById(R.id.greenText));
        assertTrue(activity.isShowRateUs());
        // More than 80 days left, for example about 90 for a date three months out, shows that the
        // date was moved ahead and not set to now.
        assertTrue("date stored on the server", AppHost.runUntil(() -> TimeCop.getTimeLeftInSeconds(rateUsDate(me)) > 80L * 86400, 10000));
        assertTrue("the player took the server's answer", AppHost.runUntil(() -> !activity.shouldShowRateUs(), 10000));
        touch(settings.getDialog().findViewById(R.id.blueText));
        settings.getDialog().findViewById(R.id.settingsBackButton).performClick();

        // a player who has played: the daily missions row comes with the next login (here the re-login of an offer-wall push tap)
        AppHost.call(activity.getPlayer().getAzureOwner().getToken(), "POST", "/tables/Player?action=update", java.util.Map.of("points", "120"));
        Intent offerwallTap = new Intent(activity, MainActivity_.class).putExtra("name", "OFFERWALL_GRANTED");
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.onNewIntent(offerwallTap));
        // tapMenuRow is retried until it succeeds, because the row is expected only after the
        // re-login.
        assertTrue("daily row", AppHost.runUntil(() -> AppHost.tapMenuRow(activity, 11), 20000));
        assertTrue("daily", AppHost.runUntil(() -> activity.getMainMenuFragment().isDailyFragmentShown(), 10000));
        // Clearing the log first means any match found below must come from this back press.
        ShadowLog.clear();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(activity::onBackPressed);
        assertTrue("review requested", AppHost.runUntil(() -> ShadowLog.getLogsForTag("PlayCore").stream()
                .anyMatch(l -> l.msg.contains("requestInAppReview")), 5000));
        // The back press must also have closed the daily screen.
        assertFalse(activity.getMainMenuFragment().isDailyFragmentShown());
        // without the official Play Store the review flow fails, so the prompt stays armed for a later exit
        assertTrue(activity.isShowRateUs());
    }

    static String rateUsDate(long playerId) {
        JsonObject p = StandInPlayers.player(AppHost.server(), playerId);
        // A missing player, data object or field yields null.
        JsonObject data = p == null ? null : p.getAsJsonObject("data");
        return data == null || !data.has("rateUsShownDate") ? null : data.get("rateUsShownDate").getAsString();
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share one timestamp and the point (1,1) in the view's coordinates, so the
        // pair reads as a tap near its top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
