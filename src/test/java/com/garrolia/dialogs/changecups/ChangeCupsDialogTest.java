/*
 * Drives the change-cups dialog from the drawer in three tests: previewing, choosing and buying a
 * cup; buying again after the server declined a buy; and the older confirmation dialog closed
 * before the reply to its buy. Each test launches the app, waits for the main menu and picks a
 * name before any buy. Screens are found by fragment tag through shown(), while cups and buy
 * buttons are found by walking the view tree for a shown view. The list is scrolled through
 * ChangeDiceDialogTest.scroll until the wanted button comes into view. Results are checked both on
 * the player held in the app and in the server's Player table.
 */
package com.garrolia.dialogs.changecups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.dialogs.changedice.ChangeDiceDialogTest;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change cup from the drawer: preview a cup not owned, choose an owned one, buy a random cup of the cheap diamonds category; it is owned, current and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCupsDialogTest {

    @Test
    public void drawerItemPreviewsChoosesAndBuysCups() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // buying needs a name: a new player is a guest
        String token = activity.getPlayer().getAzureOwner().getToken();
        // The balance before the buy, for the price check further down.
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        activity.findViewById(R.id.changeCupsDrawerItem).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> shown(activity, "changeCups") != null && shown(activity, "changeCups").getView() != null, 10000));
        androidx.recyclerview.widget.RecyclerView list = shown(activity, "changeCups").getView().findViewById(R.id.recyclerView);
        // A cup not owned yet is only shown enlarged.
        assertTrue("cups listed", AppHost.runUntil(() -> cup(activity, 2) != null, 10000));
        // Pattern 2 is a cup the new player does not own, so the tap opens the enlarged preview
        // rather than choosing it.
        cup(activity, 2).changeCupsItemImageView.performClick();
        assertTrue("preview", AppHost.runUntil(() -> shown(activity, "changeCupsConfirmation") instanceof EnlargeCupDialog, 10000));
        AppHost.runUntil(() -> false, 600); // taps count 0.5 s apart
        shown(activity, "changeCupsConfirmation").getView().findViewById(R.id.changeCupsConfirmationBackButton).performClick();
        assertTrue("preview closed", AppHost.runUntil(() -> shown(activity, "changeCupsConfirmation") == null, 10000));
        // The default cup is always owned: a tap chooses it and saves it (the customs then hold the die alone).
        AppHost.runUntil(() -> false, 600);
        // Pattern 0 is the default cup.
        cup(activity, 0).changeCupsItemImageView.performClick();
        assertEquals(CupsManager.CUPS.DEFAULT, CupsManager.getCurrentCups());
        // The server is polled until the customs string is exactly "100", the value saved once the
        // default cup is chosen.
        assertTrue("default cup saved", AppHost.runUntil(() -> AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("customs").getAsString().equals("100"), 10000));
        AppHost.runUntil(() -> false, 600);
        // The user scrolls down to the category's buy button.
        assertTrue("buy button", AppHost.runUntil(() -> button(activity, "cheapDiamondsButton") != null || ChangeDiceDialogTest.scroll(list), 20000) && button(activity, "cheapDiamondsButton") != null);
        button(activity, "cheapDiamondsButton").performClick();
        assertTrue("bought and shown", AppHost.runUntil(() -> shown(activity, "changeCupsConfirmation") != null, 20000));
        // The cheap diamonds category costs 10: with 20 before, the balance must read 10.
        assertEquals("the category's price", before - 10, activity.getPlayer().getAzureOwner().getDiamonds());
        // The buy is counted for its own category alone.
        MyPrefs_ prefs = new MyPrefs_(activity);
        // Only cupsPopular moves to 1 and the other four counters stay at 0, so the cheap cups buy
        // is counted under cups popular alone.
        assertEquals("cups popular", 1, (int) prefs.cupsPopular().get());
        assertEquals("cups amazing", 0, (int) prefs.cupsAmazing().get());
        assertEquals("cups deluxe", 0, (int) prefs.cupsDeluxe().get());
        assertEquals("dice popular", 0, (int) prefs.dicePopular().get());
        assertEquals("dice shiny", 0, (int) prefs.diceShiny().get());
        JsonArray owned = AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().getAsJsonArray("allCustoms");
        // Three entries after a single buy means the server's list held two before it.
        assertEquals("a third custom owned", 3, owned.size());
        int item = owned.get(2).getAsInt();
        // Cup items are numbered from 500 upward.
        assertTrue("a cup", item >= 500);
        // The bought cup becomes the current one and is saved as the second part of the player's customs.
        assertEquals(item - 499, CupsManager.getCurrentCups().getCupsPattern());
        // The saved customs must end with ";" followed by the item, so the cup is stored after the
        // die.
        assertTrue("saved on the server", AppHost.runUntil(() -> AppHost.api("GET", "/tables/Player", token, null)
                .getAsJsonObject().get("customs").getAsString().endsWith(";" + item), 10000));
    }

    @Test
    public void buyButtonWorksAgainAfterADeclinedBuy() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity);
        String token = activity.getPlayer().getAzureOwner().getToken();
        // The diamonds are spent on another device, so the server declines the buy the app still offers.
        AppHost.call(token, "POST", "/tables/Shop?action=buyRandomCustom", java.util.Map.of("category", 1, "type", "dice"));
        // The dialog opens after the server-side spend, so it still offers a buy that the server
        // will now decline.
        activity.findViewById(R.id.changeCupsDrawerItem).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> shown(activity, "changeCups") != null && shown(activity, "changeCups").getView() != null, 10000));
        androidx.recyclerview.widget.RecyclerView list = shown(activity, "changeCups").getView().findViewById(R.id.recyclerView);
        assertTrue("buy button", AppHost.runUntil(() -> button(activity, "cheapDiamondsButton") != null || ChangeDiceDialogTest.scroll(list), 20000) && button(activity, "cheapDiamondsButton") != null);
        button(activity, "cheapDiamondsButton").performClick();
        // The wait is 40 s because the decline only comes after the retries; the whole window is
        // searched for the connection-problem view.
        assertTrue("declined after the retries", AppHost.runUntil(() -> connectionProblemShown(activity.getWindow().getDecorView()), 40000));
        // Diamonds come in again and the user taps the buy button once more.
        for (String code : new String[]{"TMobile", "Review", "Share"})
            AppHost.call(token, "POST", "/tables/DiamondsAccount?action=bonus", java.util.Map.of("code", code));
        // Waits out the half second between counted taps before tapping again.
        AppHost.runUntil(() -> false, 600);
        button(activity, "cheapDiamondsButton").performClick();
        // The second buy must go through, which shows that the decline left the buy button usable.
        assertTrue("bought and shown", AppHost.runUntil(() -> shown(activity, "changeCupsConfirmation") != null, 20000));
    }

    /** The older cups screen's confirmation, closed with its back button before the server's reply to the buy comes. */
    @Test
    public void oldConfirmationClosedBeforeTheBuyReply() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity);
        // The older cups screen and its confirmation are built directly, with the confirmation
        // targeting the cups screen under its request code.
        ChangeCupsDialogOld cups = new ChangeCupsDialogOld_();
        cups.show(activity.getSupportFragmentManager(), "changeCups");
        ChangeCupsConfirmationDialogOld confirmation = new ChangeCupsConfirmationDialogOld_();
        confirmation.setTargetFragment(cups, ChangeCupsConfirmationDialogOld.CHANGE_CUP_CONFIRMATION_DIALOG_CODE);
        // The shared helper opens the confirmation for cup 2, taps buy, closes it with back and
        // waits for the 10 diamonds to be taken.
        ChangeDiceDialogTest.buyAndCloseBeforeTheReply(activity, confirmation, "cups", "changeCupsConfirmation", R.id.changeCupsConfirmationBuyButton, R.id.changeCupsConfirmationBackButton);
    }

    /**
     * A depth-first search of the view tree that returns true for any ConnectionProblemIndicator,
     * whether it is shown or not.
     */
    private static boolean connectionProblemShown(View v) {
        if (v instanceof com.garrolia.kniffel.live.layout.ConnectionProblemIndicator) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (connectionProblemShown(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * A fragment found by its tag counts only while it is added; otherwise null is returned.
     */
    private static Fragment shown(MainActivity_ activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    /**
     * Returns null until the dialog has a view, so waits can poll before the list is built.
     */
    private static ChangeCupsItem cup(MainActivity_ activity, int pattern) {
        Fragment f = shown(activity, "changeCups");
        return f == null || f.getView() == null ? null : findCup(f.getView(), pattern);
    }

    private static ChangeCupsItem findCup(View v, int pattern) {
        // A match needs both the cup index and isShown, so hidden items are skipped; the first
        // match in depth-first order wins.
        if (v instanceof ChangeCupsItem && ((ChangeCupsItem) v).getCupIndex() == pattern && v.isShown()) return (ChangeCupsItem) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ChangeCupsItem c = findCup(((ViewGroup) v).getChildAt(i), pattern);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Hands the tree search to ChangeDiceDialogTest.find, which matches a shown CustomButton by
     * its category.
     */
    private static CustomButton button(MainActivity_ activity, String category) {
        Fragment f = shown(activity, "changeCups");
        return f == null || f.getView() == null ? null : ChangeDiceDialogTest.find(f.getView(), category);
    }

}
