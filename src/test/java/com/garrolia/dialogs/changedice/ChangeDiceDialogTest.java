package com.garrolia.dialogs.changedice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change dice from the drawer: buy a random die of the cheap diamonds category; it is owned and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ChangeDiceDialogTest {

    @Test
    public void drawerItemBuysRandomDieForDiamonds() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // buying needs a name: a new player is a guest
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        androidx.recyclerview.widget.RecyclerView list = openFromDrawer(activity);
        // The user scrolls down to the category's buy button.
        assertTrue("buy button", AppHost.runUntil(() -> button(activity, "cheapDiamondsButton") != null || scroll(list), 20000) && button(activity, "cheapDiamondsButton") != null);
        button(activity, "cheapDiamondsButton").performClick();
        assertTrue("bought and shown", AppHost.runUntil(() -> shown(activity, "changeDiceConfirmation") != null, 20000));
        assertEquals("the category's price", before - 10, activity.getPlayer().getAzureOwner().getDiamonds());
        JsonObject me = AppHost.api("GET", "/tables/Player", activity.getPlayer().getAzureOwner().getToken(), null).getAsJsonObject();
        JsonArray owned = me.getAsJsonArray("allCustoms");
        assertEquals("a third custom owned", 3, owned.size());
        // The bought die becomes the current one and is saved as the player's customs (the die, then the cup unless it is the default one).
        int item = ((ChangeDiceDialogParent) shown(activity, "changeDice")).newDice.getDicePattern() + 99;
        assertEquals(owned.get(2).getAsInt(), item);
        assertEquals(ChangeDiceDialogParent.class.cast(shown(activity, "changeDice")).newDice, com.garrolia.kniffel.live.DiceManager.getCurrentDice());
        assertTrue("saved on the server", AppHost.runUntil(() -> String.valueOf(AppHost.api("GET", "/tables/Player", activity.getPlayer().getAzureOwner().getToken(), null)
                .getAsJsonObject().get("customs").getAsString()).split(";")[0].equals(String.valueOf(item)), 10000));
    }

    /** The diamonds check: after one cheap die (10 of 20 diamonds) the expensive category (20) is beyond the balance: the not-enough dialog, nothing bought. */
    @Test
    public void expensiveCategoryBeyondTheBalanceOpensNotEnoughDiamonds() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // buying needs a name: a new player is a guest
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        androidx.recyclerview.widget.RecyclerView list = openFromDrawer(activity);
        assertTrue("cheap buy button", AppHost.runUntil(() -> button(activity, "cheapDiamondsButton") != null || scroll(list), 20000));
        button(activity, "cheapDiamondsButton").performClick();
        assertTrue("cheap die bought", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == before - 10, 20000));
        AppHost.runUntil(() -> false, 1000);
        assertTrue("expensive buy button", AppHost.runUntil(() -> button(activity, "expensiveDiamondsButton") != null || scroll(list), 20000));
        button(activity, "expensiveDiamondsButton").performClick();
        assertTrue("not enough diamonds", AppHost.runUntil(() -> shown(activity, "diceDuelNotEnoughDiamondsDialog") != null, 10000));
        assertEquals(before - 10, activity.getPlayer().getAzureOwner().getDiamonds());
        assertEquals(3, AppHost.api("GET", "/tables/Player", activity.getPlayer().getAzureOwner().getToken(), null).getAsJsonObject().getAsJsonArray("allCustoms").size());
    }

    /** The older dice screen's confirmation, closed with its back button before the server's reply to the buy comes. */
    @Test
    public void oldConfirmationClosedBeforeTheBuyReply() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity);
        ChangeDiceDialogOld dice = new ChangeDiceDialogOld_();
        dice.show(activity.getSupportFragmentManager(), "changeDice");
        ChangeDiceConfirmationDialogOld confirmation = new ChangeDiceConfirmationDialogOld_();
        confirmation.setTargetFragment(dice, ChangeDiceConfirmationDialogOld.CHANGE_DICE_CONFIRMATION_DIALOG_CODE);
        buyAndCloseBeforeTheReply(activity, confirmation, "dice", "changeDiceConfirmation", R.id.changeDiceConfirmationBuyButton, R.id.changeDiceConfirmationBackButton);
    }

    /**
     * Opens an older screen's confirmation as that screen does for item 2, not owned yet (a negative price is still to
     * pay), taps buy and closes it with back before the server replies: the buy still goes through, with no crash.
     */
    public static void buyAndCloseBeforeTheReply(MainActivity_ activity, DialogFragment confirmation, String itemKey, String tag, int buyId, int backId) {
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        Bundle bundle = new Bundle();
        bundle.putInt(itemKey, 2);
        bundle.putInt("price_diamonds", -10);
        bundle.putInt("price_coins", 0);
        confirmation.setArguments(bundle);
        confirmation.show(activity.getSupportFragmentManager(), tag);
        assertTrue("confirmation open", AppHost.runUntil(() -> confirmation.isAdded() && confirmation.getView() != null, 10000));
        confirmation.getView().findViewById(buyId).performClick();
        confirmation.getView().findViewById(backId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("closed before the reply", confirmation.isAdded());
        assertTrue("bought", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == before - 10, 20000));
        AppHost.runUntil(() -> false, 1000);
    }

    /** The drawer's change-dice item opens the dialog; its list. */
    private static androidx.recyclerview.widget.RecyclerView openFromDrawer(MainActivity_ activity) {
        activity.findViewById(R.id.changeDiceDrawerItem).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> shown(activity, "changeDice") != null && shown(activity, "changeDice").getView() != null, 10000));
        return shown(activity, "changeDice").getView().findViewById(R.id.recyclerView);
    }

    private static Fragment shown(MainActivity_ activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    private static CustomButton button(MainActivity_ activity, String category) {
        Fragment f = shown(activity, "changeDice");
        return f == null || f.getView() == null ? null : find(f.getView(), category);
    }

    public static boolean scroll(androidx.recyclerview.widget.RecyclerView list) {
        list.scrollBy(0, 150);
        return false;
    }

    public static CustomButton find(View v, String category) {
        if (v instanceof CustomButton && category.equals(((CustomButton) v).getCategory()) && v.isShown()) return (CustomButton) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            CustomButton b = find(((ViewGroup) v).getChildAt(i), category);
            if (b != null) return b;
        }
        return null;
    }
}
