package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 2: quick game (row 7): LookingForOpponentsDialog polls until another player's search pairs them; the QUICK match opens with back disabled. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameTest {

    @Test
    public void searchPairsWithNextPlayerAndOpensQuickMatch() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 7);
        assertTrue("looking for opponents", AppHost.runUntil(() -> {
            Fragment d = a.getSupportFragmentManager().findFragmentByTag("lookingForOpponentsDialog");
            return d != null && d.isAdded();
        }, 20000));

        // the next player who asks is paired with the waiting search
        String opp = AppHost.newPlayer();
        long matchId = AppHost.call(opp, "POST", "/tables/Match?action=findMatch", Map.of("waiting", 30)).getAsJsonObject().get("matchId").getAsLong();
        assertTrue(matchId > 0);
        GameFragment gf = Board.game(a);
        assertTrue("quick match opened", AppHost.runUntil(() -> gf.isVisible() && gf.matchResult != null && gf.matchResult.getMatchId() == matchId, 30000));
        assertEquals("QUICK", gf.matchResult.getMatchType());
        assertTrue(AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("lookingForOpponentsDialog") == null
                || !a.getSupportFragmentManager().findFragmentByTag("lookingForOpponentsDialog").isAdded(), 5000));
        assertTrue(AppHost.runUntil(() -> gf.gameView.isShown(), 20000));
        assertFalse("back disabled in a QUICK match", gf.gameBackButton.isEnabled());
        assertNotNull(gf.getView());
    }
}
