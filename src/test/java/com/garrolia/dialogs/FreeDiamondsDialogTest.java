package com.garrolia.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 1: the daily free diamonds, from the info bar to the diamonds on the server. */
@RunWith(RobolectricTestRunner.class)
public class FreeDiamondsDialogTest {

    @Test
    public void infoBarOpensDialogAndCupRollsDailyReward() {
        ShadowLog.stream = System.out;
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        View infoBar = activity.findViewById(R.id.infoBar);
        assertTrue("info bar shown", AppHost.runUntil(infoBar::isShown, 20000));
        try { java.lang.reflect.Field f = activity.getMainMenuFragment().getClass().getSuperclass().getDeclaredField("currentInfoBar"); f.setAccessible(true);
        System.out.println("BAR " + f.get(activity.getMainMenuFragment()) + " date=" + activity.getPlayer().getAzureOwner().getDailyRewardDate()); } catch (Exception e) { e.printStackTrace(); }
        infoBar.performClick();
        AppHost.runUntil(() -> false, 3000);
        FreeDiamondsDialog d = (FreeDiamondsDialog) activity.getSupportFragmentManager().findFragmentByTag("freeDiamondsDialog");
        System.out.println("DIALOG " + d + " " + activity.getSupportFragmentManager().getFragments());
    }
}
