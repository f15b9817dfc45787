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

/** Quick game (row 7): a search cancelled in LookingForOpponentsDialog, then one that polls until another player's search pairs them; the QUICK match opens with back disabled. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameTest {

    static boolean searching(MainActivity_ a) {
        Fragment d = a.getSupportFragmentManager().findFragmentByTag("lookingForOpponentsDialog");
        return d != null && d.isAdded();
    }

    @Test
    public void searchPairsWithNextPlayerAndOpensQuickMatch() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        // a search cancelled with the dialog's back button leaves the queue (cancelFindingMatch): the next player who asks waits alone
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 7);
        assertTrue("looking for opponents", AppHost.runUntil(() -> searching(a), 20000));
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("lookingForOpponentsDialog"))
                .getDialog().findViewById(com.garrolia.kniffel.live.R.id.lookingForOpponentsBackButton).performClick();
        assertTrue("search dialog closed", AppHost.runUntil(() -> !searching(a), 5000));
        // the cancel is sent from a worker after the dialog closed
        assertTrue("the search left the stand-in's queue", AppHost.runUntil(() -> !com.garrolia.standin.StandInPlayers.queued(AppHost.server(), "QUICK"), 10000));
        String early = AppHost.newPlayer();
        com.google.gson.JsonObject alone = AppHost.call(early, "POST", "/tables/Match?action=findMatch", Map.of("waiting", 30)).getAsJsonObject();
        assertEquals("not paired with the cancelled search", 0, alone.get("matchId").getAsLong());
        AppHost.call(early, "POST", "/tables/Match?action=cancelMatchFinding&id=" + alone.get("id").getAsLong(), null);
        assertTrue(AppHost.mainMenuReady(a));

        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 7);
        assertTrue("looking for opponents", AppHost.runUntil(() -> searching(a), 20000));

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
