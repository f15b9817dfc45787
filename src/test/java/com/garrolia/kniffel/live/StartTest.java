package com.garrolia.kniffel.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity_ against the server stand-in reaches the main menu, logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLogsInAndShowsMainMenu() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue("main menu with its rows, overlay gone", AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        assertNotNull(activity.getPlayer().getAzureOwner().getToken());
    }
}
