/*
 * Checks that when the rewarded video is requested and none is shown, a hints dialog opens in its
 * place and pays the reward once closed. The free diamonds dialog is reached through a reward
 * notification's intent; the hints dialog then hides its back button during a countdown, shows a
 * hint text and moves the next offer date more than two days ahead. Once the back button appears,
 * tapping it must remove the dialog and set the videoReward preference.
 */
package com.garrolia.kniffel.live.hints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** No rewarded video to show: the hints are read in its place, and closing them after the countdown earns the reward. */
@RunWith(RobolectricTestRunner.class)
public class HintsDialogTest {

    @Test
    public void hintsReplaceMissingVideoAndEarnTheReward() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        MyPrefs_ prefs = new MyPrefs_(activity);
        FragmentManager fm = activity.getSupportFragmentManager();

        // the free diamonds (here through the tap of a reward notification), then "watch a video"
        Intent rewardTap = new Intent(activity, MainActivity_.class).putExtra("name", "reward");
        // Delivering the intent through onNewIntent on the main thread mimics tapping the
        // notification while the activity is already running; the extra name "reward" is what
        // leads to the free diamonds dialog.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, rewardTap));
        assertTrue(AppHost.runUntil(() -> fm.findFragmentByTag("freeDiamondsDialog") != null, 5000));
        ((DialogFragment) fm.findFragmentByTag("freeDiamondsDialog")).getDialog().findViewById(R.id.videoRewardedButton).performClick();

        assertTrue("hints instead of the video", AppHost.runUntil(() -> fm.findFragmentByTag("hintsDialogFragment") != null, 10000));
        DialogFragment hints = (DialogFragment) fm.findFragmentByTag("hintsDialogFragment");
        AppHost.runUntil(() -> false, 300);
        View back = hints.getDialog().findViewById(R.id.backButton);
        // Not VISIBLE covers both INVISIBLE and GONE, so either way of hiding the button passes.
        assertNotEquals("no way out before the countdown ends", View.VISIBLE, back.getVisibility());
        assertNotEquals("", ((TextView) hints.getDialog().findViewById(R.id.hintTextView)).getText().toString());
        // 2 * 86400 = 172800 seconds, so the stored next-show time must lie more than two days
        // ahead.
        assertTrue("hints offered again only in some days", TimeCop.getTimeLeftInSeconds(prefs.nextHintsDialogShow().get()) > 2 * 86400);

        // Polls for up to 30 s, long enough for the countdown to end and the back button to
        // appear.
        assertTrue("countdown over", AppHost.runUntil(() -> back.getVisibility() == View.VISIBLE, 30000));
        back.performClick();
        assertTrue("closed and rewarded", AppHost.runUntil(() -> fm.findFragmentByTag("hintsDialogFragment") == null
                && prefs.videoReward().get(), 5000));
    }
}
