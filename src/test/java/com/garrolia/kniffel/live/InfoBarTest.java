/*
 * Launches the app with the new-dice offer counter preset to 3 and checks which info bar the main
 * menu shows first. The free-diamonds text must appear while the dice counter stays at 3, and a
 * tap on the bar must open the free diamonds dialog.
 */
package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrolia.utils.MyPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu's info bar, as InfoBarManager picks it from its counters. */
@RunWith(RobolectricTestRunner.class)
public class InfoBarTest {

    @Test
    public void readyDailyRewardComesBeforeTheNewDiceOfferWhichWaitsForALaterBar() {
        MyPrefs_ prefs = new MyPrefs_(RuntimeEnvironment.getApplication());
        // Written before the launch so the menu can read it when it builds the bar; the last
        // assertion checks that this value is still 3 afterwards.
        prefs.infoChangeDiceCount().put(3);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        View infoBar = activity.findViewById(R.id.infoBar);
        assertTrue(AppHost.runUntil(infoBar::isShown, 5000));
        assertEquals(activity.getString(R.string.get_free_diamonds), ((TextView) activity.findViewById(R.id.infoBarText2)).getText().toString());
        assertEquals("the new dice offer keeps its count for a later bar", 3, (int) prefs.infoChangeDiceCount().get());

        infoBar.performClick();
        // The dialog appears only after later main-loop work, so the test waits for its tag before
        // reading its view.
        assertTrue(AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("freeDiamondsDialog") != null, 5000));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("freeDiamondsDialog").getView());
    }
}
