package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.mainmenu.MainMenuMatch;
import com.garrolia.net.GameData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** An opponent's move arrives as a push, the match shows in the my-turn rows, a tap continues it; the next push brings the board back. */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {

    /**
     * Only rows that currently exist as ListView children are scanned, so a match scrolled out of
     * view is not found; an empty list gives false.
     */
    static boolean hasMatchRow(MainActivity_ a) {
        ListView lv = a.findViewById(R.id.mainMenuListView);
        for (int i = 0; i < lv.getChildCount(); i++) if (lv.getChildAt(i) instanceof MainMenuMatch && lv.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        return false;
    }

    @Test
    public void pushedMoveShowsInListAndTapContinuesMatch() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        long me = a.getPlayer().getAzureOwner().getId();
        String myToken = a.getPlayer().getAzureOwner().getToken();

        // a random match of mine (opened elsewhere, first move made) gets an opponent, who moves
        long matchId = AppHost.call(myToken, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400)).getAsJsonObject().get("id").getAsLong();
        // My first move, 2 points in ONE, is what the board must show in button 0 after the tap.
        Board.move(myToken, matchId, new GameData(), BUTTON_KIND.ONE, 2, false);
        String opp = AppHost.newPlayer();
        // Getting back the same id shows the second player was paired into my waiting match rather
        // than given a new one.
        assertEquals(matchId, AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400)).getAsJsonObject().get("id").getAsLong());
        GameData theirs = new GameData();
        Board.move(opp, matchId, theirs, BUTTON_KIND.SIX, 18, false);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("my-turn row after the push", AppHost.runUntil(() -> hasMatchRow(a), 20000));

        // the row's tap resumes the match on the board
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 12);
        GameFragment gf = Board.game(a);
        assertTrue("board of the match", AppHost.runUntil(() -> gf.isVisible() && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));
        assertEquals(matchId, gf.matchResult.getMatchId());
        // Index 0 is ONE; its 2 points come from the move made over the API before the app opened
        // the match.
        assertEquals(2, gf.gameView.inGameButton[0].getPoints());
        assertTrue(Board.roll(gf.gameView));
        Board.score(gf.gameView, BUTTON_KIND.CHANCE);
        assertTrue("summary: their turn", AppHost.runUntil(() -> gf.summaryLayout.isShown(), 20000));
        JsonObject after = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        // The active participant is read from both players' views, and they must agree that it is
        // not me after my move.
        assertEquals(AppHost.call(opp, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject().get("activeParticipant").getAsLong(),
                after.get("activeParticipant").getAsLong());
        assertTrue(after.get("activeParticipant").getAsLong() != me);

        // the friend's next move arrives as a push while the match is open: the board comes back
        Board.move(opp, matchId, theirs, BUTTON_KIND.FIVE, 15, false);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("board again", AppHost.runUntil(() -> gf.gameView.isShown() && gf.gameView.isTouchAllowed && !gf.summaryLayout.isShown(), 20000));
        // CHANCE sums five dice, each at least 1, so any roll gives at least 5, e.g. 1+1+1+1+1.
        assertTrue(gf.gameView.inGameButton[BUTTON_KIND.CHANCE.ordinal()].getPoints() >= 5);
    }
}
