package com.garrolia.kniffel.live.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.selection.ArenaPrizesDialogFragment_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Arena (menu row 9 → ArenaSelectFragment → ArenaFragment → arena match; row 15 → claim; the prizes screen; the club arena and its row 18) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaJobTest {

    static Fragment fragment(MainActivity_ a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View arenaView(MainActivity_ a, int id) {
        Fragment f = fragment(a, "arenaFragment");
        return f == null || f.getView() == null || !f.isVisible() ? null : f.getView().findViewById(id);
    }

    static JsonObject api(String method, String path, String token, String json) {
        return AppHost.api(method, path, token, json).getAsJsonObject();
    }

    /** A level-11 player (200 points, with a name: the arenas are not for guests) on the stand-in and in the app. */
    static MainActivity_ launchLevel11() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.pickName(a);
        AppHost.api("POST", "/tables/Player?action=update", a.getPlayer().getAzureOwner().getToken(), "{\"points\":\"200\"}");
        a.getPlayer().getAzureOwner().setPoints(200);
        return a;
    }

    /** Row 9 opens the arena list; returns its recycler once the arenas are shown. */
    static RecyclerView openArenaList(MainActivity_ a) {
        assertTrue(AppHost.tapMenuRow(a, 9));
        assertTrue("arena list shown", AppHost.runUntil(() -> {
            Fragment f = fragment(a, "arenaSelectFragment");
            return f != null && f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.arenaSelectRecycler)).getChildCount() > 0;
        }, 20000));
        return fragment(a, "arenaSelectFragment").getView().findViewById(R.id.arenaSelectRecycler);
    }

    /** Another player who starts the same arena and joins the waiting arena match. */
    static long opponentJoins(String opponentToken) {
        return api("POST", "/tables/Match?action=createArenaMatch", opponentToken, "{\"matchType\":\"A\"}").get("id").getAsLong();
    }

    @Test
    public void entryFeeMatchesUntilLossLimitThenPrize() {
        MainActivity_ a = launchLevel11();
        String token = a.getPlayer().getAzureOwner().getToken();

        // Row 9 → the classic arena (A, fee 5): the entry is paid and the arena screen offers a match.
        openArenaList(a).getChildAt(0).performClick();
        assertTrue("arena screen with its start button", AppHost.runUntil(() -> arenaView(a, R.id.startArenaButton) != null
                && arenaView(a, R.id.startArenaButton).getVisibility() == View.VISIBLE, 20000));
        assertEquals(15, a.getPlayer().getAzureOwner().getDiamonds());
        assertEquals(15, api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null).get("playerDiamonds").getAsInt());
        assertEquals("0/8", ((TextView) arenaView(a, R.id.challengeProgressText)).getText().toString());

        // Start → an arena match opens in the game screen; the opponent joins and gives up, the player plays on to the end: one win.
        arenaView(a, R.id.startArenaButton).performClick();
        assertTrue("arena match in the game screen", AppHost.runUntil(() -> a.getMainMenuFragment().isGameFragmentShown(), 20000));
        String opponent = api("POST", "/tables/Player?action=createAnonymous", null, "{\"lang\":\"en\"}").get("token").getAsString();
        api("POST", "/tables/Arena?action=start", opponent, "{\"name\":\"Arena A\"}");
        long first = opponentJoins(opponent);
        api("POST", "/tables/Match?action=updateParticipant&id=" + first, opponent, "{\"status\":3,\"outcome\":2}");
        AppHost.playToEnd(token, first);

        // The player's next three arena matches are lost (given up): the loss limit ends the arena.
        for (int k = 0; k < 3; k++) {
            long m = api("POST", "/tables/Match?action=createArenaMatch", token, "{\"matchType\":\"A\"}").get("id").getAsLong();
            assertEquals(m, opponentJoins(opponent));
            api("POST", "/tables/Match?action=updateParticipant&id=" + m, token, "{\"status\":3,\"outcome\":2}");
            AppHost.playToEnd(opponent, m);
        }
        JsonObject status = api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null);
        assertEquals(2, status.get("status").getAsInt());
        assertEquals(1, status.get("wins").getAsInt());
        assertEquals(3, status.get("loses").getAsInt());

        // Once the game screen has the match's end, back leads to the menu, where the running-arena row (15)
        // leads to the result and the prize claim.
        assertTrue("the game screen learns the match's end", AppHost.runUntil(() -> a.getMainMenuFragment().isGameBackButtonActive(), 40000));
        a.onBackPressed();
        a.getArenaManager().refreshArenaStatus(true);
        assertTrue("row 15 tapped", AppHost.runUntil(() -> a.getArenaManager().isArenaTS() && AppHost.mainMenuReady(a) && AppHost.tapMenuRow(a, 15), 20000));
        assertTrue("claim offered", AppHost.runUntil(() -> arenaView(a, R.id.claimButton) != null
                && arenaView(a, R.id.claimButton).getVisibility() == View.VISIBLE, 20000));
        assertEquals(a.getString(R.string.arena_finished_congratulations), ((TextView) arenaView(a, R.id.arenaStatusLabel)).getText().toString());
        assertEquals("1/8", ((TextView) arenaView(a, R.id.challengeProgressText)).getText().toString());
        assertEquals(View.GONE, arenaView(a, R.id.startArenaButton).getVisibility());

        arenaView(a, R.id.claimButton).findViewById(R.id.shinyButton).performClick(); // the ShinyButton's own button takes the tap
        assertTrue("prize paid: claim gone, balance shown", AppHost.runUntil(() -> arenaView(a, R.id.claimButton).getVisibility() == View.GONE
                && arenaView(a, R.id.diamondsBottomBarLayout).getVisibility() == View.VISIBLE, 20000));
        // Tier for one win: 1 diamond, 50 coins.
        assertEquals(16, a.getPlayer().getAzureOwner().getDiamonds());
        assertEquals(16, api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null).get("playerDiamonds").getAsInt());
        assertEquals(3, api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null).get("status").getAsInt());
        assertTrue("arena free to start again", AppHost.api("GET", "/tables/Arena?action=availableArenas", token, null)
                .getAsJsonArray().get(0).getAsJsonObject().get("inProgress").getAsBoolean() == false);
    }
    /** The prizes screen's list once shown (header and tier rows), or null. */
    static RecyclerView prizes(MainActivity_ a) {
        Fragment f = fragment(a, "arenaPrizesDialogFragment");
        if (f == null || f.getView() == null || !f.isVisible()) return null;
        RecyclerView list = f.getView().findViewById(R.id.arenaPrizesRecycler);
        return list.getChildCount() > 2 ? list : null;
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void prizesScreenListsEachArenasTiers() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        openArenaList(a);
        AppHost.runUntil(() -> false, 300); // the screen's own click gate
        fragment(a, "arenaSelectFragment").getView().findViewById(R.id.prizesButton).performClick();
        assertTrue("prizes screen", AppHost.runUntil(() -> prizes(a) != null, 20000));

        // Four arenas, each a header and its nine tiers (0 to 8 wins); a tier without diamonds shows coins only.
        RecyclerView list = prizes(a);
        assertEquals(4 * (1 + 9), list.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.arena_classic), text(list, 0, R.id.arenaName));
        assertEquals(a.getString(R.string.arena_guaranteed_prize_text), text(list, 1, R.id.prizeLabel));
        assertEquals("20", text(list, 1, R.id.prizeCoinsValue));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.prizeDiamondsLayout).getVisibility());
        assertEquals(a.getString(R.string.arena_win), text(list, 2, R.id.prizeLabel));
        assertEquals("1", text(list, 2, R.id.prizeDiamondsValue));
        assertEquals("50", text(list, 2, R.id.prizeCoinsValue));

        // Its back button returns to the arena list.
        fragment(a, "arenaPrizesDialogFragment").getView().findViewById(R.id.backButton).performClick();
        assertTrue("arena list again", AppHost.runUntil(() -> fragment(a, "arenaPrizesDialogFragment") == null
                && fragment(a, "arenaSelectFragment").isVisible(), 10000));
    }

    @Test
    public void clubArenaRunsFromItsOwnMenuRow() {
        MainActivity_ a = launchLevel11();
        String token = a.getPlayer().getAzureOwner().getToken();
        // The player founds a club; the app learns it from its club feed.
        String club = "arenaclub" + System.nanoTime() % 100000;
        AppHost.api("POST", "/tables/Club?action=bookName", token, "{\"name\":\"" + club + "\"}");
        JsonObject made = api("POST", "/tables/Club?action=create", token, "{\"id\":\"" + club + "\",\"crest\":\"1;1;1\",\"lang\":\"en\"}");
        a.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        assertTrue("club known", AppHost.runUntil(() -> a.getClubManager().getClubName() != null, 20000));
        int diamonds = made.getAsJsonObject("player").get("diamonds").getAsInt();

        // Row 9 → the club arena (C, free once every 7 days) → its arena screen.
        RecyclerView arenas = openArenaList(a);
        AppHost.runUntil(() -> false, 2100); // the list's 2 s tap gate
        arenas.scrollToPosition(2);
        assertTrue(AppHost.runUntil(() -> arenas.findViewHolderForAdapterPosition(2) != null, 5000));
        arenas.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue("club arena screen", AppHost.runUntil(() -> arenaView(a, R.id.startArenaButton) != null
                && arenaView(a, R.id.startArenaButton).getVisibility() == View.VISIBLE, 20000));
        JsonObject status = api("GET", "/tables/Arena?action=currentArena&matchType=C", token, null);
        assertEquals(0, status.get("status").getAsInt());
        assertEquals("free", diamonds, status.get("playerDiamonds").getAsInt());

        // Back in the menu, the running club arena has its own row (18), which leads to its screen.
        a.onBackPressed();
        a.getArenaManager().refreshArenaStatus(true);
        assertTrue("row 18 tapped", AppHost.runUntil(() -> a.getArenaManager().isClubArenaTS() && AppHost.mainMenuReady(a)
                && AppHost.tapMenuRow(a, 18), 20000));
        assertTrue("club arena screen from row 18", AppHost.runUntil(() -> arenaView(a, R.id.startArenaButton) != null
                && arenaView(a, R.id.startArenaButton).getVisibility() == View.VISIBLE, 20000));
        assertEquals(a.getString(R.string.arena_club), ((TextView) arenaView(a, R.id.arenaName)).getText().toString());

        // Its prizes button: the club arena's tiers, paid in stars.
        AppHost.runUntil(() -> false, 2100); // the screen's 2 s click gate
        arenaView(a, R.id.prizesButton2).performClick();
        assertTrue("prizes screen", AppHost.runUntil(() -> prizes(a) != null, 20000));
        RecyclerView list = prizes(a);
        assertEquals(1 + 9, list.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.arena_club), text(list, 0, R.id.arenaName));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.star).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.diamond).getVisibility());
    }

    /** Row 9 → the classic arena (A): the entry is paid and the app learns of the running arena from its feed. */
    static void runClassicArena(MainActivity_ a) {
        openArenaList(a).getChildAt(0).performClick();
        assertTrue("arena screen", AppHost.runUntil(() -> arenaView(a, R.id.startArenaButton) != null
                && arenaView(a, R.id.startArenaButton).getVisibility() == View.VISIBLE, 20000));
        a.onBackPressed();
        a.getArenaManager().refreshArenaStatus(true);
        assertTrue("running arena known", AppHost.runUntil(() -> a.getArenaManager().isArenaTS() && AppHost.mainMenuReady(a), 20000));
    }

    /** Tapped before the arena screen has its status, the prizes button shows the running arena's tiers from the feed. */
    @Test
    public void prizesBeforeTheArenaStatusListTheRunningArenasTiers() {
        MainActivity_ a = launchLevel11();
        runClassicArena(a);
        AppHost.runUntil(() -> false, 600); // the menu's 500 ms tap gate
        assertTrue(AppHost.tapMenuRow(a, 15));
        a.getSupportFragmentManager().executePendingTransactions(); // the arena screen is up, its status request not yet answered
        arenaView(a, R.id.prizesButton2).performClick();
        assertTrue("prizes screen", AppHost.runUntil(() -> prizes(a) != null, 20000));
        RecyclerView list = prizes(a);
        assertEquals(1 + 9, list.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.arena_classic), text(list, 0, R.id.arenaName));
        assertEquals("50", text(list, 2, R.id.prizeCoinsValue));
    }

    /** The prizes dialog, shown without arenas or a status, lists the running arena's tiers from the feed. */
    @Test
    public void prizesDialogListsTheRunningArenasTiers() {
        MainActivity_ a = launchLevel11();
        runClassicArena(a);
        new ArenaPrizesDialogFragment_().show(a.getSupportFragmentManager(), "arenaPrizesDialog");
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("prizes dialog", AppHost.runUntil(() -> {
            Fragment f = fragment(a, "arenaPrizesDialog");
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.arenaPrizesRecycler);
            return list[0] != null && list[0].getChildCount() > 2;
        }, 20000));
        assertEquals(1 + 9, list[0].getAdapter().getItemCount());
        assertEquals(a.getString(R.string.arena_classic), text(list[0], 0, R.id.arenaName));
    }
}
