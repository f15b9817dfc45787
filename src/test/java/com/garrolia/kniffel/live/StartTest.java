/*
 * Launches MainActivity_ against the server that AppHost runs and checks two login paths. The
 * first launch must reach a ready main menu with a token. After a log-out, the new account's block
 * list must no longer hold a player that the previous account blocked.
 */
package com.garrolia.kniffel.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The start: MainActivity_ against the server stand-in reaches the main menu, logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLogsInAndShowsMainMenu() {
        MainActivity_ activity = AppHost.launch(true);
        // 60 s bounds the wait for the first login and the menu build.
        assertTrue("main menu with its rows, overlay gone", AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        assertNotNull(activity.getPlayer().getAzureOwner().getToken());
    }

    /** The account that logs in after a log-out does not inherit the blocked players of the one before. */
    @Test
    public void logOutLeavesNoBlockedPlayerOfTheOldAccount() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        long old = a.getPlayer().getAzureOwner().getId();
        long other = AppHost.call(null, "POST", "/tables/Player?action=createAnonymous", Map.of("lang", "en")).getAsJsonObject().get("id").getAsLong();
        // The block is written on the server only; the loginToAzura call below is what must bring
        // it to the client.
        AppHost.call(a.getPlayer().getAzureOwner().getToken(), "POST", "/tables/Blocked", Map.of("blockedId", other));
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> a.getPlayer().loginToAzura());
        assertTrue("blocked after the login", AppHost.runUntil(() -> a.getPlayer().isBlocked(other), 20000));

        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> a.getPlayer().logOut(() -> { }));
        assertTrue("new account", AppHost.runUntil(() -> a.getPlayer().getAzureOwner() != null && a.getPlayer().getAzureOwner().getId() != old, 20000));
        // The extra second gives any late load of the old block list time to finish before the
        // check.
        AppHost.runUntil(() -> false, 1000);
        assertFalse(a.getPlayer().isBlocked(other));
    }
}
