package com.garrolia.dialogs.changeemotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Emotes from the drawer: buy an emote for diamonds; it is owned and active, and closing the dialog saves the active set. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmotesDialogTest {

    @Test
    public void drawerItemBuysAndActivatesAnEmote() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // buying needs a name: a new player is a guest
        // The token is read once, after the name is picked, and every later server read uses it.
        String token = activity.getPlayer().getAzureOwner().getToken();
        // The balance is kept so the purchase can be recognised by its price: for example, 20
        // diamonds before means the test waits for 15.
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        activity.findViewById(R.id.changeEmotesDrawerItem).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> shown(activity, "changeEmoji") != null && shown(activity, "changeEmoji").getView() != null, 10000));
        EmotesManager.EMOTE emote = EmotesManager.EMOTE.AMAZING_1;
        androidx.recyclerview.widget.RecyclerView list = shown(activity, "changeEmoji").getView().findViewById(R.id.recyclerView);
        // The user scrolls down to the emote; its price is shown once the shop's prices are in, and a tap opens the confirmation.
        assertTrue("priced emote", AppHost.runUntil(() -> item(activity, emote) != null && item(activity, emote).changeEmotePrice.getVisibility() == View.VISIBLE
                || item(activity, emote) == null && scroll(list), 20000));
        item(activity, emote).getEmoteView().getEmoteImageView().performClick();
        assertTrue("confirmation", AppHost.runUntil(() -> shown(activity, "changeEmotesConfirmation") != null
                && shown(activity, "changeEmotesConfirmation").getView() != null, 10000));
        AppHost.runUntil(() -> false, 1600); // the confirmation takes a click 1.5 s after the tap's
        shown(activity, "changeEmotesConfirmation").getView().findViewById(R.id.changeEmotesConfirmationBuyButton).performClick();
        // The purchase is complete only when the app's balance drops by exactly 5. Any other
        // amount times out after 20 s.
        assertTrue("bought", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == before - 5, 20000));
        JsonObject data = AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().getAsJsonObject("data");
        // The check matches the pattern number inside the string form of the server's owned-emotes
        // array.
        assertTrue("owned", data.getAsJsonArray("_emojis").toString().contains(String.valueOf(emote.getEmotePattern())));
        // Back in the list the bought emote shows its selection circle, switched on.
        shown(activity, "changeEmotesConfirmation").getView().findViewById(R.id.changeEmotesConfirmationBackButton).performClick();
        // The confirmation dialog must be gone first, so the circle and the selection state are
        // read from the list row and not while the confirmation still covers it.
        assertTrue("active in the list", AppHost.runUntil(() -> shown(activity, "changeEmotesConfirmation") == null && item(activity, emote) != null
                && item(activity, emote).changeEmoteCircle.getVisibility() == View.VISIBLE && item(activity, emote).isSelected(), 10000));
        // Closing the dialog saves the active set on the server.
        shown(activity, "changeEmoji").getView().findViewById(R.id.changeEmotesBackButton).performClick();
        // The server's active array must be the four starting patterns 1 to 4 followed by the
        // bought one, in that order. The app must also hold five active emotes.
        assertTrue("saved as active", AppHost.runUntil(() -> AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("activeEmojis").toString().equals("[1,2,3,4," + emote.getEmotePattern() + "]")
                && activity.getPlayer().getActiveEmotes().length == 5, 10000));
    }

    /** The diamonds check: with 3 diamonds a 5-diamond emote is not bought; the smallest diamond pack that covers the gap is offered, and the shop. */
    @Test
    public void emoteBeyondTheBalanceOffersDiamonds() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // buying needs a name: a new player is a guest
        String token = activity.getPlayer().getAzureOwner().getToken();
        // Only the app's owner object is set here, and no server call is made, so the confirmation
        // dialog decides from the app-side balance.
        activity.getPlayer().getAzureOwner().setDiamonds(3); // a player who has spent the rest
        activity.findViewById(R.id.changeEmotesDrawerItem).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> shown(activity, "changeEmoji") != null && shown(activity, "changeEmoji").getView() != null, 10000));
        androidx.recyclerview.widget.RecyclerView list = shown(activity, "changeEmoji").getView().findViewById(R.id.recyclerView);
        EmotesManager.EMOTE emote = EmotesManager.EMOTE.AMAZING_2;
        assertTrue("priced emote", AppHost.runUntil(() -> item(activity, emote) != null && item(activity, emote).changeEmotePrice.getVisibility() == View.VISIBLE
                || item(activity, emote) == null && scroll(list), 20000));
        item(activity, emote).getEmoteView().getEmoteImageView().performClick();
        assertTrue("confirmation", AppHost.runUntil(() -> shown(activity, "changeEmotesConfirmation") != null
                && shown(activity, "changeEmotesConfirmation").getView() != null, 10000));
        // The confirmation view is kept so that the later checks and the more-options click all
        // use this same dialog.
        View confirmation = shown(activity, "changeEmotesConfirmation").getView();
        confirmation.findViewById(R.id.changeEmotesConfirmationBuyButton).performClick();
        assertTrue("not enough diamonds", AppHost.runUntil(() -> confirmation.findViewById(R.id.changeEmotesNotEnoughRL).getVisibility() == View.VISIBLE, 10000));
        assertEquals(activity.getString(R.string.not_enough_diamonds), ((android.widget.TextView) confirmation.findViewById(R.id.changeEmotesConfirmationNotEnoughTextView)).getText().toString());
        // The gap is 5 - 3 = 2 diamonds, and the message must name the 250-diamond pack with the
        // price the activity reports for that product.
        assertEquals(String.format(activity.getString(R.string.you_need_more_diamonds), 2, 250, activity.getSkuPrice("diceduel.diamonds250")),
                ((android.widget.TextView) confirmation.findViewById(R.id.notEnoughDiamondsTextView)).getText().toString());
        // The server's owned list is still only the starting four, so a refused purchase writes
        // nothing.
        assertEquals("nothing bought", "[1,2,3,4]", AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("_emojis").toString());
        // More options: the diamond shop.
        AppHost.runUntil(() -> false, 1600);
        confirmation.findViewById(R.id.notEnoughMoreOptions).performClick();
        assertTrue("diamond shop", AppHost.runUntil(() -> shown(activity, "diamondShop") != null, 10000));
    }

    /**
     * A fragment found by tag but no longer added counts as absent, so conditions can wait for a
     * dialog to close.
     */
    private static Fragment shown(MainActivity_ activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    /**
     * Always returns false, so it can sit in a runUntil condition without ending the wait.
     */
    private static boolean scroll(androidx.recyclerview.widget.RecyclerView list) {
        list.scrollBy(0, 150);
        return false;
    }

    /**
     * Gives null while the emotes dialog is absent or its view is not created yet, so callers can
     * poll it safely.
     */
    private static ChangeEmotesItem item(MainActivity_ activity, EmotesManager.EMOTE emote) {
        Fragment f = shown(activity, "changeEmoji");
        return f == null || f.getView() == null ? null : find(f.getView(), emote);
    }

    /**
     * A depth-first search that returns the first shown row holding this emote, in child order.
     * Rows that are not shown are skipped.
     */
    private static ChangeEmotesItem find(View v, EmotesManager.EMOTE emote) {
        if (v instanceof ChangeEmotesItem && ((ChangeEmotesItem) v).getEmote() == emote && v.isShown()) return (ChangeEmotesItem) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ChangeEmotesItem b = find(((ViewGroup) v).getChildAt(i), emote);
            if (b != null) return b;
        }
        return null;
    }
}
