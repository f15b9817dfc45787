package com.garrolia.kniffel.live.leagues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Leagues: a pending league prize (challenge feed row "leaguePrize") → menu row 19 → LeaguesFragment → the claim. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaguesJobTest {

    @Test
    public void pendingPrizeRowOpensTheLeagueAndClaims() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String token = a.getPlayer().getAzureOwner().getToken();
        assertFalse(a.getLeaguesManager().isPrize());

        // The player has stars (arena wins): the poller's league row says a prize waits, and the menu shows row 19.
        AppHost.api("POST", "/tables/Player?action=update", token, "{\"stars\":\"3\"}");
        a.getMyNotification().getChallenge(true);
        assertTrue("prize pending", AppHost.runUntil(() -> a.getLeaguesManager().isPrize(), 20000));
        a.getMainMenuFragment().setMainMenuItems();
        int coins = a.getPlayer().getAzureOwner().getCoins();
        assertTrue("row 19 tapped", AppHost.runUntil(() -> AppHost.tapMenuRow(a, 19), 10000));

        // The league screen loads its table and claims the prize (100 coins on the stand-in).
        assertTrue("league screen", AppHost.runUntil(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("LeaguesFragment");
            return f != null && f.isVisible();
        }, 20000));
        assertTrue("prize claimed and no longer pending", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getCoins() == coins + 100 && !a.getLeaguesManager().isPrize(), 20000));
        assertEquals("league", AppHost.api("GET", "/ts/challenge?pid=" + a.getPlayer().getAzureOwner().getId() + "&sig=" + token, null, null)
                .getAsJsonObject().getAsJsonArray("value").get(0).getAsJsonObject().get("Type").getAsString());
    }

    /** The league's remaining time: one hour and no minutes left reads as 60 minutes. */
    @Test
    public void oneHourLeftReadsSixtyMinutes() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        assertEquals(String.format(a.getString(com.garrolia.kniffel.live.R.string.x_minutes), 60), new LeaguesRecyclerAdapter(a, null).getRemainingTime("01:00:00"));
    }
}
