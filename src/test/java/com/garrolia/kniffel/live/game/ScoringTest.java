package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The scoring rules: GameView.getButtonPoints for each category with the extra-Kniffel and joker rules, GameData.getScoreTable with the upper bonus; a Kniffel rolled in a match plays its animation. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

    private static GameView board;

    private static int points(BUTTON_KIND kind, int... dice) {
        for (int i = 0; i < 5; i++) board.inGameDice[i].setValue(dice[i]);
        return board.getButtonPoints(kind, true);
    }

    private static void sheet(int kniffel, BUTTON_KIND used, int usedPoints) {
        for (InGameButton b : board.inGameButton) b.setPoints(-1);
        board.inGameButton[BUTTON_KIND.KNIFFEL.ordinal()].setPoints(kniffel);
        if (used != null) board.inGameButton[used.ordinal()].setPoints(usedPoints);
    }

    @Test
    public void buttonPointsOfEachCategoryWithExtraKniffelAndJoker() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        board = Board.game(a).gameView;

        sheet(-1, null, 0);
        assertEquals(3, points(BUTTON_KIND.ONE, 1, 1, 4, 1, 5));
        assertEquals(8, points(BUTTON_KIND.FOUR, 4, 1, 4, 1, 5));
        assertEquals(0, points(BUTTON_KIND.SIX, 4, 1, 4, 1, 5));
        assertEquals(17, points(BUTTON_KIND.TRIPLE, 2, 6, 2, 5, 2));
        assertEquals(0, points(BUTTON_KIND.TRIPLE, 2, 6, 3, 5, 2));
        assertEquals(17, points(BUTTON_KIND.QUAD, 4, 4, 1, 4, 4));
        assertEquals(0, points(BUTTON_KIND.QUAD, 4, 4, 1, 4, 3));
        assertEquals(25, points(BUTTON_KIND.HOUSE, 3, 5, 3, 5, 5));
        assertEquals(0, points(BUTTON_KIND.HOUSE, 3, 5, 3, 5, 6));
        assertEquals(0, points(BUTTON_KIND.HOUSE, 5, 5, 5, 5, 5));
        assertEquals(30, points(BUTTON_KIND.STREET, 1, 2, 3, 4, 6));
        assertEquals(30, points(BUTTON_KIND.STREET, 5, 3, 3, 4, 2));
        assertEquals(30, points(BUTTON_KIND.STREET, 3, 4, 5, 6, 1));
        assertEquals(0, points(BUTTON_KIND.STREET, 1, 2, 4, 5, 6));
        assertEquals(40, points(BUTTON_KIND.BIG_STREET, 6, 2, 4, 3, 5));
        assertEquals(0, points(BUTTON_KIND.BIG_STREET, 1, 2, 3, 4, 6));
        assertEquals(19, points(BUTTON_KIND.CHANCE, 6, 2, 4, 3, 4));
        assertEquals(50, points(BUTTON_KIND.KNIFFEL, 6, 6, 6, 6, 6));
        assertEquals(0, points(BUTTON_KIND.KNIFFEL, 6, 6, 6, 6, 5));
        assertEquals(15, points(BUTTON_KIND.THREE, 3, 3, 3, 3, 3));

        // extra Kniffel: KNIFFEL already scored 50, five of a kind in its own upper field adds 50
        sheet(50, null, 0);
        assertEquals(65, points(BUTTON_KIND.THREE, 3, 3, 3, 3, 3));
        assertEquals(0, points(BUTTON_KIND.FOUR, 3, 3, 3, 3, 3));
        assertEquals(15, points(BUTTON_KIND.CHANCE, 3, 3, 3, 3, 3));
        // no extra when KNIFFEL was crossed out with 0
        sheet(0, null, 0);
        assertEquals(15, points(BUTTON_KIND.THREE, 3, 3, 3, 3, 3));

        // joker: KNIFFEL scored and the face's upper field used: house, street and big street count in full
        sheet(50, BUTTON_KIND.THREE, 9);
        assertEquals(25, points(BUTTON_KIND.HOUSE, 3, 3, 3, 3, 3));
        assertEquals(30, points(BUTTON_KIND.STREET, 3, 3, 3, 3, 3));
        assertEquals(40, points(BUTTON_KIND.BIG_STREET, 3, 3, 3, 3, 3));
        // no joker while that upper field is open, or without a scored KNIFFEL
        sheet(50, null, 0);
        assertEquals(0, points(BUTTON_KIND.HOUSE, 3, 3, 3, 3, 3));
        sheet(0, BUTTON_KIND.THREE, 9);
        assertEquals(0, points(BUTTON_KIND.STREET, 3, 3, 3, 3, 3));
    }

    @Test
    public void kniffelRolledInMatchPlaysItsAnimation() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long matchId = Board.matchAtMyTurn(myToken);
        // my sheet carries Seed 180: the next throw draws five 5s
        synchronized (AppHost.server()) {
            RandomMatchTest.part(Board.serverMatch(matchId), a.getPlayer().getAzureOwner().getId()).getAsJsonObject("data").addProperty("Seed", 180);
        }
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue(AppHost.runUntil(() -> MatchListTest.hasMatchRow(a), 20000));
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 12);
        GameFragment gf = Board.game(a);
        assertTrue(AppHost.runUntil(() -> gf.isVisible() && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));

        ImageView badge = gf.kniffelAnimationView.findViewById(R.id.badge);
        Drawable first = badge.getDrawable();
        assertTrue(Board.roll(gf.gameView));
        for (InGameDice d : gf.gameView.inGameDice) assertEquals(5, d.getValue());
        // the fade-out's end puts a fresh badge drawable in place and stops the overlay
        assertTrue("Kniffel animation played to its end", AppHost.runUntil(() -> badge.getDrawable() != first && !gf.kniffelAnimationView.isRunning(), 10000));
    }

    @Test
    public void scoreTableKeepsExtraKniffelOutOfUpperBonus() {
        GameData g = new GameData();
        int[] upper = {3, 6, 65, 12, 15, 18}; // THREE carries an extra Kniffel: 15 + 50
        for (int i = 0; i < 6; i++) assertTrue(g.addPoints(BUTTON_KIND.values()[i], upper[i]));
        assertTrue(g.addPoints(BUTTON_KIND.KNIFFEL, 50));
        int[] t = g.getScoreTable();
        assertEquals(69, t[GameData.UPPER_POINTS]);
        assertEquals(35, t[GameData.UPPER_BONUS]);
        assertEquals(69 + 35 + 50 + 50, t[GameData.TOTAL_POINTS]);

        // 62 in the upper fields earns no bonus, and the extra 50 does not lift it over 63
        GameData h = new GameData();
        int[] low = {3, 6, 59, 12, 15, 17};
        for (int i = 0; i < 6; i++) assertTrue(h.addPoints(BUTTON_KIND.values()[i], low[i]));
        int[] u = h.getScoreTable();
        assertEquals(62, u[GameData.UPPER_POINTS]);
        assertEquals(0, u[GameData.UPPER_BONUS]);
        assertEquals(62 + 50, u[GameData.TOTAL_POINTS]);
        // a move out of order is refused
        assertTrue(!h.addPoints(BUTTON_KIND.ONE, 1));
    }
}
