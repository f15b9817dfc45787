package com.garrolia.kniffel.live.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The checks ArenaSelectFragment makes before it pays an arena's entry: level 10, the diamonds for the fee, one of A/B at a time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaRulesTest {

    /**
     * `findFragmentByTag` yields null when nothing has that tag, and the cast keeps the null, so
     * callers can poll this until a dialog appears.
     */
    static DialogFragment dialog(MainActivity_ a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void tapArena(MainActivity_ a, int row) {
        // This condition never holds, so the call just waits 2.1 s to get past the list's 2 s tap
        // gate before the list is opened again.
        AppHost.runUntil(() -> false, 2100); // the list's 2 s tap gate
        // Every tap reopens the arena list from menu row 9 and clicks the given row. Row 0 is the
        // classic arena A.
        ArenaJobTest.openArenaList(a).getChildAt(row).performClick();
    }

    static void closeAndBack(MainActivity_ a, String dialogTag) {
        // The dialog is dismissed and the app runs 300 ms before back is pressed. The test then
        // waits until the main menu is ready, so the next step starts from the menu.
        dialog(a, dialogTag).dismiss();
        AppHost.runUntil(() -> false, 300);
        a.onBackPressed();
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 20000));
    }

    @Test
    public void levelFeeAndOneStandardArenaAtATime() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.pickName(a); // the arenas are not for guests
        String token = a.getPlayer().getAzureOwner().getToken();
        String noArena = "arena not found";

        // Below level 10: the level dialog, nothing paid.
        tapArena(a, 0);
        assertTrue("level dialog", AppHost.runUntil(() -> dialog(a, "diceDuel5Level") != null, 10000));
        assertEquals(noArena, AppHost.api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null).getAsJsonObject().get("error").getAsString());
        closeAndBack(a, "diceDuel5Level");

        // Level 11 but fewer diamonds than the fee (5): the not-enough-diamonds dialog, nothing paid.
        AppHost.api("POST", "/tables/Player?action=update", token, "{\"points\":\"200\"}");
        a.getPlayer().getAzureOwner().setPoints(200);
        // The balance is lowered only in the app. With 3 diamonds against a fee of 5, the
        // not-enough-diamonds dialog is chosen.
        a.getPlayer().getAzureOwner().setDiamonds(3);
        tapArena(a, 0);
        assertTrue("not-enough-diamonds dialog", AppHost.runUntil(() -> dialog(a, "diceDuelNotEnoughDiamondsDialog") != null, 10000));
        // The dialog gets the fee as its "price" argument.
        assertEquals(5, dialog(a, "diceDuelNotEnoughDiamondsDialog").getArguments().getInt("price"));
        assertEquals(noArena, AppHost.api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null).getAsJsonObject().get("error").getAsString());
        closeAndBack(a, "diceDuelNotEnoughDiamondsDialog");

        // The grand arena (B) runs: the classic one (A) is refused while B is in progress.
        a.getPlayer().getAzureOwner().setDiamonds(20);
        AppHost.api("POST", "/tables/Arena?action=start", token, "{\"name\":\"Arena B\"}");
        tapArena(a, 0);
        assertTrue("grand-in-progress dialog", AppHost.runUntil(() -> dialog(a, "hipekInformationDialog") != null, 10000));
        assertEquals(a.getString(R.string.arena_grand_in_progress), dialog(a, "hipekInformationDialog").getArguments().getString("inf_text"));
        assertEquals(noArena, AppHost.api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null).getAsJsonObject().get("error").getAsString());
        // No arena screen was opened, and the next line shows arena B still has a status.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("arenaFragment"));
        assertNotNull(AppHost.api("GET", "/tables/Arena?action=currentArena&matchType=B", token, null).getAsJsonObject().get("status"));
    }
}
