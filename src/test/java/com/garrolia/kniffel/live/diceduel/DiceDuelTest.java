package com.garrolia.kniffel.live.diceduel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.Board;
import com.garrolia.kniffel.live.game.GameFragment;
import com.garrolia.kniffel.live.game.RandomMatchTest;
import com.google.gson.Gson;
import com.garrolia.net.GameData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 8: Dice Duel from the menu (row 8): the level rule, a table's fee, the duel to its final screen and rematch, then too few diamonds. */
@RunWith(RobolectricTestRunner.class)
public class DiceDuelTest {

    static DiceDuelFragment open(MainActivity_ a) {
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 8);
        AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("diceDuelFragment") != null
                && a.getSupportFragmentManager().findFragmentByTag("diceDuelFragment").isVisible(), 10000);
        return (DiceDuelFragment) a.getSupportFragmentManager().findFragmentByTag("diceDuelFragment");
    }

    static void tapTable(DiceDuelFragment f, int position) {
        RecyclerView list = f.getView().findViewById(R.id.diceDuelList);
        list.scrollToPosition(position);
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.runUntil(() -> false, 300);
    }

    @Test
    public void duelFromTableToFinalScreenThenTooFewDiamonds() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        long me = a.getPlayer().getAzureOwner().getId();
        String myToken = a.getPlayer().getAzureOwner().getToken();

        DiceDuelFragment duel = open(a);
        assertNotNull(duel);
        assertEquals(6, ((RecyclerView) duel.getView().findViewById(R.id.diceDuelList)).getAdapter().getItemCount());
        // table 2 needs level 5
        tapTable(duel, 1);
        assertNotNull("level rule", a.getSupportFragmentManager().findFragmentByTag("diceDuel5Level"));
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("diceDuel5Level")).dismiss();

        // table 1: the fee is paid and the duel opens on the board
        tapTable(duel, 0);
        GameFragment gf = Board.game(a);
        assertTrue("duel board", AppHost.runUntil(() -> gf.isVisible() && gf.getView().findViewById(R.id.gameView).isShown(), 20000));
        assertEquals(20 - 11, a.getPlayer().getAzureOwner().getDiamonds());
        JsonObject m = AppHost.call(myToken, "GET", "/tables/Match?myStatus=1", null).getAsJsonArray().get(0).getAsJsonObject();
        long matchId = m.get("id").getAsLong();
        assertEquals(1, m.get("diceDuel").getAsInt());

        // my first move, then an opponent at the same table; turns alternate up to move 12 (the opponent scores higher)
        assertTrue(Board.roll(Board.gameView(gf)));
        Board.score(Board.gameView(gf), BUTTON_KIND.CHANCE);
        assertTrue(AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelSummaryLayout).isShown(), 20000));
        m = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        GameData my = new Gson().fromJson(RandomMatchTest.part(m, me).get("data"), GameData.class);
        String opp = AppHost.newPlayer();
        assertEquals(matchId, AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400, "diceDuel", 1)).getAsJsonObject().get("id").getAsLong());
        GameData theirs = new GameData();
        BUTTON_KIND[] kinds = BUTTON_KIND.values();
        for (int k = 0; k < 12; k++) {
            Board.move(opp, matchId, theirs, kinds[k], 30, false);
            if (k < 11) Board.move(myToken, matchId, my, kinds[k], 0, false);
        }
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("board at move 13", AppHost.runUntil(() -> Board.gameView(gf).isShown() && Board.touchAllowed(Board.gameView(gf)) && Board.open(Board.gameView(gf), BUTTON_KIND.KNIFFEL), 20000));
        assertTrue(Board.roll(Board.gameView(gf)));
        Board.score(Board.gameView(gf), BUTTON_KIND.KNIFFEL);
        assertTrue(AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelSummaryLayout).isShown(), 20000));
        Board.move(opp, matchId, theirs, BUTTON_KIND.KNIFFEL, 0, true);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("duel final screen", AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelFinalScreenLayout).isShown(), 20000));
        JsonObject end = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        assertEquals(3, end.get("status").getAsInt());
        assertEquals(2, RandomMatchTest.part(end, me).getAsJsonObject("data").get("_place").getAsInt());

        // rematch from the final screen asks through RematchDialog
        gf.getView().findViewById(R.id.diceDuelFinalScreenLayout).findViewById(R.id.rematchButton).performClick();
        AppHost.runUntil(() -> false, 500);
        assertNotNull("rematch dialog", a.getSupportFragmentManager().findFragmentByTag("rematchDialog"));
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("rematchDialog")).dismiss();

        // back in the menu: 9 diamonds are too few for table 1
        a.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 20000));
        DiceDuelFragment again = open(a);
        tapTable(again, 0);
        assertNotNull("not enough diamonds", a.getSupportFragmentManager().findFragmentByTag("diceDuelNotEnoughDiamondsDialog"));
    }
}
