package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** In a match from the menu, the score hints and the help, the ranking table, the suggestions (another match, a friend, a new random game) and the rematch after the end. */
@RunWith(RobolectricTestRunner.class)
public class InMatchToolsTest {

    @Test
    public void hintsRankingSuggestionsAndRematch() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long me = a.getPlayer().getAzureOwner().getId();
        // a challenge of mine waits for my move (its push brings it into the app's lists)
        JsonObject opponent = Social.newPlayer();
        String oppToken = Social.token(opponent);
        long opp = Social.id(opponent);
        long other = AppHost.call(myToken, "POST", "/tables/Match?action=createMatch", Map.of("type", "CHALL",
                "participants", new Object[]{Map.of("playerId", me), Map.of("playerId", opp)})).getAsJsonObject().get("id").getAsLong();
        JsonObject friend = Social.newPlayer();
        Social.call("POST", "/tables/Friend", myToken, Social.body("friendId", Social.id(friend)));
        a.getPlayer().loginToAzura(); // the app reads its friends at login, and its match list (on a worker, landing in its own time): after the challenge, so the list has it
        assertTrue(AppHost.runUntil(() -> a.getPlayer().getActiveFriendsNumber() == 1, 20000));
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(other)));
        AppHost.runUntil(() -> false, 1000);

        // a random match from the menu: after the roll each free field hints the points it would score
        GameFragment gf = Board.startRandomMatch(a);
        GameView v = gf.gameView;
        assertTrue(Board.roll(v));
        for (BUTTON_KIND k : BUTTON_KIND.values())
            if (Board.open(v, k)) assertEquals(k.name(), v.getButtonPoints(k, true), v.inGameButton[k.ordinal()].getHint());
        int chance = v.getButtonPoints(BUTTON_KIND.CHANCE, true);
        // the help button turns the board into its help; back leaves the help, not the match
        Board.help(v);
        assertTrue("help shown", AppHost.runUntil(v::isShowHelp, 3000));
        assertEquals(a.getString(R.string.help_desc), gf.bottomBarName.getText().toString());
        gf.gameBackButton.performClick();
        assertTrue("help left", AppHost.runUntil(() -> !v.isShowHelp() && gf.isVisible() && v.isShown(), 3000));
        Board.score(v, BUTTON_KIND.CHANCE);
        assertTrue("summary after the move", AppHost.runUntil(() -> gf.summaryLayout.isShown(), 20000));
        long lone = gf.matchResult.getMatchId();

        // the ranking table shows over the summary with my points; back closes it
        gf.gameRankingButton.performClick();
        assertTrue("ranking shown", AppHost.runUntil(() -> gf.gameRankingFragment.isVisible(), 5000));
        View myColumn = gf.gameRankingFragment.getView().findViewById(R.id.columnMe);
        assertEquals(String.valueOf(chance), ((CustomTextView) myColumn.findViewById(R.id.rankingTotal)).getText().toString());
        a.onBackPressed();
        assertTrue("ranking closed", AppHost.runUntil(() -> !gf.gameRankingFragment.isVisible() && gf.summaryLayout.isShown(), 5000));

        // the suggestion offers the other match at my turn; its tap opens that match's board
        assertTrue("suggestion shown", AppHost.runUntil(() -> gf.sugestedLayout.isShown(), 10000));
        assertEquals(a.getString(R.string.make_move), ((CustomTextView) gf.sugestedLayout.findViewById(R.id.sugestedText)).getText().toString());
        gf.sugestedLayout.performClick();
        assertTrue("suggested match opened", AppHost.runUntil(() -> gf.matchResult.getMatchId() == other && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));

        // the opponent gives the challenge up and I play it to its end: the final screen offers the rematch, a new challenge with the same players
        AppHost.call(oppToken, "POST", "/tables/Match?action=updateParticipant&id=" + other, Map.of("status", 3, "outcome", 2));
        AppHost.playToEnd(myToken, other);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(other)));
        View rematch = gf.finalScreenLayout.findViewById(R.id.rematchButton);
        assertTrue("final screen with the rematch", AppHost.runUntil(() -> gf.finalScreenLayout.isShown() && rematch.isShown(), 20000));
        rematch.performClick();
        assertTrue("rematch board", AppHost.runUntil(() -> gf.matchResult.getMatchId() != other && gf.matchResult.getMatchId() != lone
                && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));
        JsonObject again = Board.serverMatch(gf.matchResult.getMatchId());
        assertEquals("CHALL", again.get("type").getAsString());
        assertEquals(2, again.getAsJsonArray("participants").size());
        assertTrue(RandomMatchTest.part(again, me).get("isAccepted").getAsBoolean());
        assertFalse(RandomMatchTest.part(again, opp).get("isAccepted").getAsBoolean());

        // no other match waits for me now: a draw in 40..69 suggests the friend; the tap starts a match with them
        assertTrue(Board.roll(v));
        drawAtSuggestion(40, 70);
        Board.score(v, BUTTON_KIND.CHANCE);
        assertTrue("friend suggested", AppHost.runUntil(() -> gf.sugestedLayout.isShown(), 10000));
        assertEquals(String.format(a.getString(R.string.start_game_with), friend.get("name").getAsString()),
                ((CustomTextView) gf.sugestedLayout.findViewById(R.id.sugestedText)).getText().toString());
        gf.sugestedLayout.performClick();
        assertTrue("friend match board", AppHost.runUntil(() -> gf.matchResult.isUserParticipate(Social.id(friend)) && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));
        assertEquals("FREND", Board.serverMatch(gf.matchResult.getMatchId()).get("type").getAsString());

        // a draw in 15..39 suggests a new random game (my waiting match has found an opponent meanwhile): its tap starts a new one
        AppHost.call(AppHost.newPlayer(), "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        long friendMatch = gf.matchResult.getMatchId();
        assertTrue(Board.roll(v));
        drawAtSuggestion(15, 40);
        Board.score(v, BUTTON_KIND.CHANCE);
        assertTrue("new game suggested", AppHost.runUntil(() -> gf.sugestedLayout.isShown(), 10000));
        assertEquals(a.getString(R.string.start_game_with_random_player), ((CustomTextView) gf.sugestedLayout.findViewById(R.id.sugestedText)).getText().toString());
        gf.sugestedLayout.performClick();
        assertTrue("new random match board", AppHost.runUntil(() -> gf.matchResult.getMatchId() > friendMatch && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));
        assertEquals("RANDO", Board.serverMatch(gf.matchResult.getMatchId()).get("type").getAsString());
    }

    /** Fixes the suggestion handler's next draw (Kniffel.random.nextInt(100)) into [from, to). */
    private static void drawAtSuggestion(int from, int to) {
        int seed = 0;
        while (new java.util.Random(seed).nextInt(100) < from || new java.util.Random(seed).nextInt(100) >= to) seed++;
        com.garrolia.kniffel.live.Kniffel.random.setSeed(seed);
    }
}
