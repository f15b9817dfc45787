package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.GameData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A random match from the main menu (row 6) through the board, the opponent's turns and the summary to the final screen; then the random-game limit. */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {

    public static JsonObject part(JsonObject match, long playerId) {
        for (JsonElement e : match.getAsJsonArray("participants"))
            if (e.getAsJsonObject().get("playerId").getAsLong() == playerId) return e.getAsJsonObject();
        throw new AssertionError("no participant " + playerId);
    }

    @Test
    public void randomMatchFromMenuToFinalScreen() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.runUntil(() -> false, 600);
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long me = a.getPlayer().getAzureOwner().getId();

        // the row reads as its class labels it
        android.widget.ListView menu = a.findViewById(R.id.mainMenuListView);
        boolean labelled = false;
        for (int i = 0; i < menu.getChildCount(); i++) {
            android.widget.TextView label = menu.getChildAt(i).findViewById(R.id.itemText);
            if (label != null && label.isShown() && label.getWidth() > 0 && a.getString(R.string.random_opponents).contentEquals(label.getText())) labelled = true;
        }
        assertTrue("random-opponents row with its label", labelled);

        // row 6: createRandomMatch, then the board with the first cup offered
        GameFragment gf = Board.startRandomMatch(a);
        GameView v = gf.gameView;
        assertTrue("dice rolled with the cup", Board.roll(v));
        // hold die 0, roll again: the held die stays, the others come from the seed the first throw left (draw i % 6)
        int held = v.inGameDice[0].getValue(), seed = v.getGameData().getSeed();
        Board.hold(v, 0);
        assertTrue(v.inGameDice[0].isHolded());
        assertTrue("second throw", Board.roll(v));
        assertEquals(2, v.getGameData().getThrowsMade());
        com.garrolia.utils.MarsenneTwisterGenerator draws = new com.garrolia.utils.MarsenneTwisterGenerator(seed);
        for (int i = 0; i < 5; i++) {
            int draw = draws.nextInt();
            assertEquals("die " + i, i == 0 ? held : draw % 6 + 1, v.inGameDice[i].getValue());
        }
        int chance = v.getButtonPoints(BUTTON_KIND.CHANCE, true);
        int sum = 0;
        for (InGameDice d : v.inGameDice) sum += d.getValue();
        assertEquals(sum, chance);
        Board.score(v, BUTTON_KIND.CHANCE);
        assertTrue("summary after the move", AppHost.runUntil(() -> gf.summaryLayout.isShown(), 20000));

        // the move reached the stand-in: a lone random match waiting for an opponent
        JsonArray mine = AppHost.call(myToken, "GET", "/tables/Match?myStatus=1", null).getAsJsonArray();
        assertEquals(1, mine.size());
        long matchId = mine.get(0).getAsJsonObject().get("id").getAsLong();
        GameData my = new Gson().fromJson(part(mine.get(0).getAsJsonObject(), me).get("data"), GameData.class);
        assertEquals(chance, my.getScoreTable()[BUTTON_KIND.CHANCE.ordinal()]);

        // a second player asks for a random match and is paired into it; turns alternate up to move 12
        String opp = AppHost.newPlayer();
        assertEquals(matchId, AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400)).getAsJsonObject().get("id").getAsLong());
        GameData theirs = new GameData();
        BUTTON_KIND[] kinds = BUTTON_KIND.values();
        for (int k = 0; k < 12; k++) {
            Board.move(opp, matchId, theirs, kinds[k], 0, false);
            if (k < 11) Board.move(myToken, matchId, my, kinds[k], k < 6 ? 3 * (k + 1) : 20, false);
        }

        // the push of my turn brings the board back at move 13
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("board at move 13", AppHost.runUntil(() -> gf.gameView.isShown() && gf.gameView.isTouchAllowed && gf.gameView.inGameButton[12].isAbleToChoose(), 20000));
        assertTrue(Board.roll(v));
        Board.score(v, BUTTON_KIND.KNIFFEL);
        assertTrue("summary while the opponent finishes", AppHost.runUntil(() -> gf.summaryLayout.isShown() && !gf.gameView.isShown(), 20000));

        // the opponent's last move ends the match; its push shows the final screen, first place
        Board.move(opp, matchId, theirs, BUTTON_KIND.KNIFFEL, 0, true);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("final screen", AppHost.runUntil(() -> gf.finalScreenLayout.isShown(), 20000));
        JsonObject end = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        assertEquals(3, end.get("status").getAsInt());
        assertEquals(1, part(end, me).getAsJsonObject("data").get("_place").getAsInt());
        assertEquals(1, part(end, me).get("outcome").getAsInt());
        int total = new Gson().fromJson(part(end, me).get("data"), GameData.class).getScoreTable()[GameData.TOTAL_POINTS];
        android.widget.TextView points = gf.finalScreenLayout.findViewById(R.id.finalME).findViewById(R.id.finalScreenPoints);
        assertEquals(String.valueOf(total), points.getText().toString());

        // back in the menu with five random matches running (the stand-in's limit): row 6 is refused (409) and its dialog says why
        a.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 20000));
        for (int k = 0; k < 5; k++) {
            AppHost.call(myToken, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
            AppHost.call(AppHost.newPlayer(), "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        }
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 6);
        assertTrue("limit dialog", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("hipekInformationDialog") != null, 10000));
        assertEquals(a.getString(R.string.random_games_limit_reached),
                a.getSupportFragmentManager().findFragmentByTag("hipekInformationDialog").getArguments().getString("inf_text"));
        assertEquals(5, AppHost.call(myToken, "GET", "/tables/Match?myStatus=1", null).getAsJsonArray().size());
    }
}
