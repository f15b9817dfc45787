package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The error paths of GameFragment.updateParticipant: 409 (a lone random match resends), 403 (re-read), time-out (touch again), not-exist (surrender locally). */
@RunWith(RobolectricTestRunner.class)
public class UpdateParticipantTest {
    static final String ROUTE = "POST /tables/Match?updateParticipant";

    static int moves(String token, long matchId, long me) {
        JsonObject d = RandomMatchTest.part(AppHost.call(token, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject(), me).getAsJsonObject("data");
        return d.has("Moves") ? d.get("Moves").getAsInt() : 0;
    }

    @Test
    public void conflictForbiddenTimeoutAndMissingMatch() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.runUntil(() -> false, 600);
        long me = a.getPlayer().getAzureOwner().getId();
        String myToken = a.getPlayer().getAzureOwner().getToken();
        GameFragment gf = Board.startRandomMatch(a);
        GameView v = gf.gameView;

        // 409 on a lone random match: re-read and the same move is sent again
        assertTrue(Board.roll(v));
        Board.answer(ROUTE, 409, 1);
        Board.score(v, BUTTON_KIND.CHANCE);
        assertTrue(AppHost.runUntil(() -> gf.summaryLayout.isShown(), 20000));
        long matchId = gf.matchResult.getMatchId();
        assertEquals(1, moves(myToken, matchId, me));

        // an opponent joins and moves; my turn comes back with the push
        String opp = AppHost.newPlayer();
        AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        Board.move(opp, matchId, new com.garrolia.net.GameData(), BUTTON_KIND.SIX, 18, false);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue(AppHost.runUntil(() -> v.isShown() && v.isTouchAllowed && !gf.summaryLayout.isShown(), 20000));

        // 403: the match is read again and the board is back, the move not recorded
        assertTrue(Board.roll(v));
        Board.answer(ROUTE, 403, 1);
        Board.score(v, BUTTON_KIND.ONE);
        assertTrue(AppHost.runUntil(() -> !v.isTouchAllowed, 5000));
        assertTrue("board again after 403", AppHost.runUntil(() -> v.isShown() && v.isTouchAllowed, 20000));
        assertEquals(1, moves(myToken, matchId, me));
        assertTrue(v.inGameButton[BUTTON_KIND.ONE.ordinal()].isAbleToChoose());

        // time-out: five failed tries, then touch is allowed again
        AppHost.runUntil(() -> Board.roll(v) || v.getGameData().getThrowsMade() > 0, 10000);
        Board.answer(ROUTE, 500, 5);
        Board.score(v, BUTTON_KIND.TWO);
        assertTrue(AppHost.runUntil(() -> !v.isTouchAllowed, 5000));
        assertTrue("touch again after the time-out", AppHost.runUntil(() -> v.isTouchAllowed, 30000));
        assertEquals(1, moves(myToken, matchId, me));

        // not-exist: the match is gone on the server; the app surrenders it locally and returns to the menu
        synchronized (AppHost.server()) {
            Board.removeServerMatch(matchId);
        }
        Board.score(v, BUTTON_KIND.TWO);
        assertTrue("menu after not-exist", AppHost.runUntil(() -> !gf.isVisible() && AppHost.mainMenuReady(a), 20000));
        for (Object m : a.getMatches().getMyTurnMatches()) assertFalse(((com.garrolia.net.MatchResult) m).getMatchId() == matchId);
    }
}
