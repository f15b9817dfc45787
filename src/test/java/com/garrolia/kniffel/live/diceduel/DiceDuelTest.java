/*
 * Runs the app under Robolectric through Dice Duel. Each test taps the menu, the table list and
 * the board as a user would, while AppHost.call and Board.move make the opponents' moves against
 * the server directly. Board.push then delivers a MY_TURN message so the app reloads the match it
 * did not change itself. The static helpers open the table list, tap a table, send an invitation,
 * and find and tap a match row in the main menu. Every step waits through AppHost.runUntil,
 * because the fragments, dialogs and board update asynchronously after each tap or message.
 */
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

/** Dice Duel from the menu (row 8): the level rule, a table's fee, the duel to its final screen and rematch, then too few diamonds. */
@RunWith(RobolectricTestRunner.class)
public class DiceDuelTest {

    /**
     * Gives the menu time to settle, taps the menu row of category 8, and waits up to 10 s until
     * the fragment tagged "diceDuelFragment" exists and is visible; the cast assumes that tag
     * holds a DiceDuelFragment.
     */
    static DiceDuelFragment open(MainActivity_ a) {
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 8);
        AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("diceDuelFragment") != null
                && a.getSupportFragmentManager().findFragmentByTag("diceDuelFragment").isVisible(), 10000);
        return (DiceDuelFragment) a.getSupportFragmentManager().findFragmentByTag("diceDuelFragment");
    }

    /**
     * Scrolls the row into view first, because a RecyclerView creates view holders only for
     * positions on screen and findViewHolderForAdapterPosition returns null for the rest; the
     * trailing wait lets the click's dialog or match start happen.
     */
    static void tapTable(DiceDuelFragment f, int position) {
        RecyclerView list = f.getView().findViewById(R.id.diceDuelList);
        list.scrollToPosition(position);
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.runUntil(() -> false, 300);
    }

    /**
     * Starts with 20 diamonds and a table-1 fee of 11, so 9 remain after the duel, which is too
     * few for the second try at table 1.
     */
    @Test
    public void duelFromTableToFinalScreenThenTooFewDiamonds() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.pickName(a); // a guest gets the profile, not the rematch
        long me = a.getPlayer().getAzureOwner().getId();
        String myToken = a.getPlayer().getAzureOwner().getToken();

        DiceDuelFragment duel = open(a);
        assertNotNull(duel);
        // The duel list offers six tables, positions 0 to 5; freeTableWaitsAfterUse uses position
        // 5.
        assertEquals(6, ((RecyclerView) duel.getView().findViewById(R.id.diceDuelList)).getAdapter().getItemCount());
        // table 2 needs level 5
        tapTable(duel, 1);
        assertNotNull("level rule", a.getSupportFragmentManager().findFragmentByTag("diceDuel5Level"));
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("diceDuel5Level")).dismiss();

        // table 1: the fee is paid and the duel opens on the board
        tapTable(duel, 0);
        GameFragment gf = Board.game(a);
        assertTrue("duel board, the fee paid", AppHost.runUntil(() -> gf.isVisible() && gf.getView().findViewById(R.id.gameView).isShown()
                && a.getPlayer().getAzureOwner().getDiamonds() == 20 - 11, 20000));
        // Takes the first match the server lists for my status 1 as the duel just opened; its id
        // drives every later call.
        JsonObject m = AppHost.call(myToken, "GET", "/tables/Match?myStatus=1", null).getAsJsonArray().get(0).getAsJsonObject();
        long matchId = m.get("id").getAsLong();
        assertEquals(1, m.get("diceDuel").getAsInt());

        // my first move, then an opponent at the same table; turns alternate up to move 12 (the opponent scores higher)
        assertTrue(Board.roll(Board.gameView(gf)));
        Board.score(Board.gameView(gf), BUTTON_KIND.CHANCE);
        assertTrue(AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelSummaryLayout).isShown(), 20000));
        m = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        // Reads back my sheet, with the Chance field from the app's move, so the moves sent from
        // the test extend it instead of replacing it.
        GameData my = new Gson().fromJson(RandomMatchTest.part(m, me).get("data"), GameData.class);
        String opp = AppHost.newPlayer();
        // The opponent asking for a random match at the same table (diceDuel 1) is paired into my
        // open duel, so the returned id must equal matchId.
        assertEquals(matchId, AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400, "diceDuel", 1)).getAsJsonObject().get("id").getAsLong());
        GameData theirs = new GameData();
        BUTTON_KIND[] kinds = BUTTON_KIND.values();
        for (int k = 0; k < 12; k++) {
            Board.move(opp, matchId, theirs, kinds[k], 30, false);
            if (k < 11) Board.move(myToken, matchId, my, kinds[k], 0, false);
        }
        // Those moves went to the server, not through the app, so the push makes the app fetch the
        // match and show the board for move 13.
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("board at move 13", AppHost.runUntil(() -> Board.gameView(gf).isShown() && Board.touchAllowed(Board.gameView(gf)) && Board.open(Board.gameView(gf), BUTTON_KIND.KNIFFEL), 20000));
        assertTrue(Board.roll(Board.gameView(gf)));
        Board.score(Board.gameView(gf), BUTTON_KIND.KNIFFEL);
        assertTrue(AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelSummaryLayout).isShown(), 20000));
        // The opponent's 13th field is sent with last = true, which also posts status 3 and
        // outcome 1, ending the match. The following push brings the app to the final screen.
        Board.move(opp, matchId, theirs, BUTTON_KIND.KNIFFEL, 0, true);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("duel final screen", AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelFinalScreenLayout).isShown(), 20000));
        JsonObject end = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        assertEquals(3, end.get("status").getAsInt());
        // On the server the match has status 3 and my entry is in place 2.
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

    /** Another player's duel invitation through the endpoint the app's RematchDialog uses: a match at that table where I take part unaccepted. */
    static long invite(String from, long me, int table) {
        // Invites by naming me as the only participant; the table number becomes the match's
        // diceDuel value. The push makes the app list the new row.
        long id = AppHost.call(from, "POST", "/tables/Match?action=createRandomMatch", Map.of("participants", new Object[]{Map.of("playerId", me)}, "diceDuel", table)).getAsJsonObject().get("id").getAsLong();
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(id)));
        return id;
    }

    /** The main-menu position of that match's row, or -1. */
    static int menuRow(MainActivity_ a, long matchId) {
        // A linear scan over the adapter; only MatchResult items are compared, so menu category
        // rows never match.
        android.widget.ListView lv = a.findViewById(R.id.mainMenuListView);
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (lv.getAdapter().getItem(p) instanceof com.garrolia.net.MatchResult && ((com.garrolia.net.MatchResult) lv.getAdapter().getItem(p)).getMatchId() == matchId) return p;
        return -1;
    }

    /** Taps the main-menu row of that match as a user does; false while it is not in the list. */
    static boolean tapMatchRow(MainActivity_ a, long matchId) {
        android.widget.ListView lv = a.findViewById(R.id.mainMenuListView);
        // scrolled starts at -1, so the first pass never clicks. It scrolls the row to the top
        // with setSelection, waits, and looks the row up again. It clicks only when the position
        // is unchanged, because the list may have been rebuilt in between. A row that vanishes
        // returns false, so the caller's runUntil tries again.
        for (int scrolled = -1; ; ) {
            int p = menuRow(a, matchId);
            if (p < 0) return false;
            // The child index is the adapter position minus the first visible position, because a
            // ListView keeps child views only for rows on screen.
            if (p == scrolled) return lv.performItemClick(lv.getChildAt(p - lv.getFirstVisiblePosition()), p, lv.getAdapter().getItemId(p));
            lv.setSelection(scrolled = p);
            AppHost.runUntil(() -> false, 200);
        }
    }

    static androidx.fragment.app.DialogFragment acceptanceDialog(MainActivity_ a, long matchId) {
        AppHost.runUntil(() -> false, 600);
        // Retries the lookup and tap for up to 20 s, because the invitation row appears only after
        // the app has handled the push.
        assertTrue("invitation row", AppHost.runUntil(() -> tapMatchRow(a, matchId), 20000));
        AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("rematchAcceptanceDialog") != null, 5000);
        return (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("rematchAcceptanceDialog");
    }

    /** An unaccepted duel row opens RematchAcceptanceDialog; no declines the match, yes pays the fee and opens the duel. */
    @Test
    public void invitationDeclinedThenAccepted() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        long me = a.getPlayer().getAzureOwner().getId();
        String myToken = a.getPlayer().getAzureOwner().getToken();

        long declined = invite(AppHost.newPlayer(), me, 1);
        androidx.fragment.app.DialogFragment ask = acceptanceDialog(a, declined);
        assertNotNull("acceptance dialog", ask);
        // Declining should end the match on the server with status 3, set my outcome to 4, and
        // leave my 20 diamonds untouched.
        ask.getDialog().findViewById(R.id.noButton).performClick();
        assertTrue("declined on the stand-in", AppHost.runUntil(() -> AppHost.call(myToken, "GET", "/tables/Match?id=" + declined, null).getAsJsonObject().get("status").getAsInt() == 3, 10000));
        JsonObject d = AppHost.call(myToken, "GET", "/tables/Match?id=" + declined, null).getAsJsonObject();
        assertEquals(4, RandomMatchTest.part(d, me).get("outcome").getAsInt());
        assertEquals(20, a.getPlayer().getAzureOwner().getDiamonds());

        // A new player sends the second invitation. The wait before looking for its row gives the
        // app time to handle the push.
        long accepted = invite(AppHost.newPlayer(), me, 1);
        AppHost.runUntil(() -> false, 600);
        ask = acceptanceDialog(a, accepted);
        assertNotNull("acceptance dialog", ask);
        ask.getDialog().findViewById(R.id.yesButton).performClick();
        GameFragment gf = Board.game(a);
        assertTrue("the duel opens", AppHost.runUntil(() -> gf.isVisible() && Board.matchId(gf) == accepted, 20000));
        JsonObject m = AppHost.call(myToken, "GET", "/tables/Match?id=" + accepted, null).getAsJsonObject();
        assertTrue(RandomMatchTest.part(m, me).get("isAccepted").getAsBoolean());
        // Accepting records the table-1 fee on my server entry: 20 - 11 = 9 diamonds.
        assertEquals(20 - 11, RandomMatchTest.part(m, me).get("diamonds").getAsInt());
    }

    /** The free table: it needs level 5 (here from a won match), costs nothing, and then waits (the stand-in's ddf time) before the next use. */
    @Test
    public void freeTableWaitsAfterUse() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long won = AppHost.call(myToken, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400)).getAsJsonObject().get("id").getAsLong();
        String opp = AppHost.newPlayer();
        AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        GameData mine = new GameData(), theirs = new GameData();
        for (BUTTON_KIND k : java.util.Arrays.copyOf(BUTTON_KIND.values(), 13)) {
            Board.move(myToken, won, mine, k, 10, false);
            Board.move(opp, won, theirs, k, 0, k == BUTTON_KIND.values()[12]);
            // After the first move pair for ONE, the push lets the app list the match. Once
            // menuRow finds it, the later push at the end is handled for a match the app already
            // knows.
            if (k == BUTTON_KIND.ONE) { // the app lists the match, then hears of its end
                Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(won)));
                assertTrue(AppHost.runUntil(() -> menuRow(a, won) >= 0, 20000));
            }
        }
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(won)));
        assertTrue("level 5 after the win", AppHost.runUntil(() -> a.getPlayer().getOwnerLevel() >= 5, 20000));

        DiceDuelFragment duel = open(a);
        // Position 5 is the free table, which the server records as diceDuel 6. Opening it stores
        // a timestamp in ddfTs and makes isDiceDuelFreeAvailable false, while the diamonds stay at
        // 20.
        tapTable(duel, 5);
        GameFragment gf = Board.game(a);
        assertTrue("free duel board, its time taken", AppHost.runUntil(() -> gf.isVisible() && Board.matchId(gf) > 0
                && a.getPlayer().getAzureOwner().getDdfTs() != null && !a.getPlayer().isDiceDuelFreeAvailable(), 20000));
        JsonObject m = AppHost.call(myToken, "GET", "/tables/Match?id=" + Board.matchId(gf), null).getAsJsonObject();
        assertEquals(6, m.get("diceDuel").getAsInt());
        assertEquals("the free table costs nothing", 20, a.getPlayer().getAzureOwner().getDiamonds());

        // an opponent takes the free table too; after my move, back to the menu: the free table now waits
        AppHost.call(AppHost.newPlayer(), "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400, "diceDuel", 6));
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(Board.matchId(gf))));
        // Waits until the main menu no longer reports me alone, meaning the app has seen the
        // opponent, before playing my move.
        assertTrue(AppHost.runUntil(() -> !a.getMainMenuFragment().amIalone(), 20000));
        assertTrue(AppHost.runUntil(() -> Board.touchAllowed(Board.gameView(gf)), 20000) && Board.roll(Board.gameView(gf)));
        Board.score(Board.gameView(gf), BUTTON_KIND.CHANCE);
        assertTrue(AppHost.runUntil(() -> gf.getView().findViewById(R.id.diceDuelSummaryLayout).isShown(), 20000));
        a.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 20000));
        tapTable(open(a), 5);
        androidx.fragment.app.Fragment wait = a.getSupportFragmentManager().findFragmentByTag("hipekInformationDialog");
        assertNotNull("free table waits", wait);
        String text = a.getString(R.string.dice_duel_free_available_in);
        // Compares only the text before the "%1$s" placeholder, because the remaining time
        // inserted there changes from run to run.
        assertTrue(wait.getArguments().getString("inf_text").startsWith(text.substring(0, text.indexOf("%1$s"))));
    }
}
