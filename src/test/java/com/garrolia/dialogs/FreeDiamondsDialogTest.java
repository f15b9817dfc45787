/*
 * Drives the daily free-diamonds dialog through the running activity: the info bar opens it, a tap
 * on the cup takes the reward, and the balance, the next-reward date and the diamonds badge are
 * then checked. The first test goes on to ask for a reminder, fires the alarm that request
 * schedules through Robolectric's shadow alarm manager, and hands the notification's content
 * intent back to the activity to reopen the dialog on its countdown. The second test takes the
 * day's reward on the server first, so the app's offer is out of date and the dialog must show the
 * server's countdown of a full day instead. The dialog is looked up by its tag through dialog()
 * each time it may have changed.
 */
package com.garrolia.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.MyBroadcastReceiver;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.TimeCop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily free diamonds, from the info bar to the diamonds on the server, the reminder and its tap. */
@RunWith(RobolectricTestRunner.class)
public class FreeDiamondsDialogTest {

    @Test
    public void infoBarOpensDialogAndCupRollsDailyReward() throws Exception {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        // The balance is read before any tap, so the reward can be measured as a difference.
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        View infoBar = activity.findViewById(R.id.infoBar);
        assertTrue("info bar shown", AppHost.runUntil(infoBar::isShown, 20000));
        infoBar.performClick();
        // The result of this wait is not checked; the assertNotNull that follows catches a dialog
        // that never opened.
        AppHost.runUntil(() -> dialog(activity) != null && dialog(activity).cup != null && dialog(activity).cup.isShown(), 5000);
        FreeDiamondsDialog d = dialog(activity);
        assertNotNull("dialog with the cup", d);
        d.cup.performClick();
        // Both conditions are needed, because bonusReward must be set before the next line reads
        // its diamonds change.
        assertTrue("reward taken", AppHost.runUntil(() -> d.bonusReward != null && activity.getPlayer().getAzureOwner().getDiamonds() > before, 20000));
        // The expected balance is built from the reward the dialog holds, so the test passes
        // whatever amount was rolled: with 20 before and a change of 2, after is 22.
        int after = before + d.bonusReward.getDiamondsChange();
        assertEquals("the rolled dice decide the reward (the stand-in gives 1 or 2)", after, activity.getPlayer().getAzureOwner().getDiamonds());
        // A positive time left on the stored date means the next reward has moved into the future.
        assertTrue("next reward tomorrow", TimeCop.getTimeLeftInSeconds(activity.getPlayer().getAzureOwner().getDailyRewardDate()) > 0);
        // The badge must read the new balance exactly, for example "22" in the case above.
        assertTrue("badge shows the new diamonds", AppHost.runUntil(() -> String.valueOf(after).contentEquals(d.diamondsBottomBarTextView.getText()), 10000));
        d.getView().findViewById(R.id.freeDiceBackButton).performClick();
        assertTrue("bar back with the countdown", AppHost.runUntil(() -> dialog(activity) == null && infoBar.isShown(), 10000));

        // Again from the bar: the next reward is tomorrow, and the user asks to be reminded.
        infoBar.performClick();
        // On the second opening the notify button shows in place of the cup, because today's
        // reward is already taken.
        AppHost.runUntil(() -> dialog(activity) != null && dialog(activity).nextRewardNotifyButton != null && dialog(activity).nextRewardNotifyButton.isShown(), 5000);
        assertEquals(View.GONE, dialog(activity).cup.getVisibility());
        dialog(activity).nextRewardNotifyButton.performClick();
        // Gives the click time to schedule its alarm before the shadow alarm manager is inspected.
        AppHost.runUntil(() -> false, 500);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("reminder scheduled", alarm);
        // The alarm's pending intent must target MyBroadcastReceiver; this is read from the intent
        // Robolectric saved for it.
        assertEquals(MyBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm goes off: the receiver posts the reward notification.
        alarm.operation.send();
        // A short wait lets the receiver post its notification.
        AppHost.runUntil(() -> false, 300);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected: the reminder and nothing else.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Back to the menu; the user taps the reminder the same day: the dialog opens on the countdown.
        dialog(activity).getView().findViewById(R.id.freeDiceBackButton).performClick();
        assertTrue(AppHost.runUntil(() -> dialog(activity) == null, 10000));
        // The notification's content intent is passed to onNewIntent of the running activity, as a
        // tap on the reminder would deliver it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertTrue("countdown shown", AppHost.runUntil(() -> dialog(activity) != null && dialog(activity).nextRewardInTextView != null
                && dialog(activity).nextRewardInTextView.isShown() && dialog(activity).nextRewardInTextView.length() > 0, 5000));
        // An indexOf of -1 for a double space means the formatted countdown has exactly one space
        // before the time.
        assertEquals("one space before the time", -1, dialog(activity).nextRewardInTextView.getText().toString().indexOf("  "));
    }

    @Test
    public void rewardTakenElsewhereShowsTheServersCountdown() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        // Today's reward is taken on another device; this app still offers it.
        AppHost.call(activity.getPlayer().getAzureOwner().getToken(), "POST", "/tables/DiamondsAccount?action=dailyReward", java.util.Map.of("points", 2));
        View infoBar = activity.findViewById(R.id.infoBar);
        assertTrue("info bar shown", AppHost.runUntil(infoBar::isShown, 20000));
        infoBar.performClick();
        AppHost.runUntil(() -> dialog(activity) != null && dialog(activity).cup != null && dialog(activity).cup.isShown(), 5000);
        FreeDiamondsDialog d = dialog(activity);
        d.cup.performClick();
        // The expected text fills the free_diamonds_in format with "24" and the hours string, so
        // it follows the app's own resources.
        String expected = String.format(activity.getString(R.string.free_diamonds_in), "24 " + activity.getString(R.string.hours));
        assertTrue("the server's next reward, in a day", AppHost.runUntil(() -> d.nextRewardInTextView.isShown()
                && expected.contentEquals(d.nextRewardInTextView.getText()), 20000));
    }

    /**
     * Returns null when no fragment carries the freeDiamondsDialog tag, which the waits use to
     * tell that the dialog has closed.
     */
    private static FreeDiamondsDialog dialog(MainActivity_ activity) {
        return (FreeDiamondsDialog) activity.getSupportFragmentManager().findFragmentByTag("freeDiamondsDialog");
    }
}
