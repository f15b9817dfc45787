/*
 * Drives the app under Robolectric against AppHost.server() to test the main-menu proposals row.
 * One test buys a boost for diamonds; the other challenges a proposed player. Each test first
 * builds server state through Social: challenger() registers other players on /tables/Nearby, and
 * invited() reads a player's nearby record. Only then is the app started. Results that arrive
 * asynchronously are polled with AppHost.runUntil under a timeout, then checked both in the app's
 * views and on the server.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.kniffel.live.mainmenu.MainMenuNearbyProposals;
import com.garrolia.net.NearbyProposals;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Main-menu row 16, the proposed players: tap one and challenge them; boost the proposals. */
@RunWith(RobolectricTestRunner.class)
public class NearbyChallengeProposalDialogTest {

    /** A player who has played before (the hipek menu is gone, so the proposals row shows). */
    static MainActivity_ startAsReturningPlayer() {
        AppHost.server();
        new MyPrefs_(RuntimeEnvironment.getApplication()).showHipekMenu().put(false);
        return Social.start();
    }

    /** Another player who takes part in challenges (their app asked for proposals). */
    static JsonObject challenger() {
        JsonObject p = Social.newPlayer();
        // Registers this player for challenges. The body sets lang "en", and rewarded and
        // newProposals both false.
        Social.call("POST", "/tables/Nearby", Social.token(p), Social.body("lang", "en", "rewarded", false, "newProposals", false));
        return p;
    }

    /**
     * Turns the target's absolute nearbyUrl into a path under the server root and reads that
     * record. It then scans the invites array for an id equal to by; an empty array gives false.
     */
    static boolean invited(JsonObject target, long by) {
        JsonObject ts = Social.call("GET", target.get("nearbyUrl").getAsString().replace(AppHost.server().getRootUrl(), ""), null, null).getAsJsonObject();
        for (JsonElement e : ts.getAsJsonArray("invites")) if (e.getAsJsonObject().get("id").getAsLong() == by) return true;
        return false;
    }

    /** The proposals row's boost slot (level 10 and up, a Facebook picture, registered): the boost is bought for diamonds; then the dialog offers no second boost. */
    @Test
    public void boostTheProposals() {
        // Five other challengers exist before the app's own player is made.
        for (int k = 0; k < 5; k++) challenger();
        JsonObject player = challenger(); // the app's player: level 11, a Facebook picture (served by the stand-in), saved token
        String me = Social.token(player);
        // Raises the player's points to 200 and sets an avatar under /img/ on the server root. The
        // boost slot's conditions rest on these two values.
        Social.call("POST", "/tables/Player?action=update", me, Social.body("points", "200", "avatar", AppHost.server().getRootUrl() + "/img/facebook0.png"));
        // With this token saved, the app starts as this player instead of a new guest.
        new MyPrefs_(RuntimeEnvironment.getApplication()).token().put(me);
        MainActivity_ activity = startAsReturningPlayer();
        // The balance before buying is the base for both balance checks after the purchase.
        int diamonds = Social.call("GET", "/tables/Player", me, null).getAsJsonObject().get("diamonds").getAsInt();

        ListView list = activity.findViewById(R.id.mainMenuListView);
        // Scrolls the menu to the MainMenuItem of category 16 so that its row view gets built. If
        // several items match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof com.garrolia.kniffel.live.mainmenu.MainMenuItem
                    && ((com.garrolia.kniffel.live.mainmenu.MainMenuItem) list.getAdapter().getItem(i)).getItemCategory() == 16) list.setSelection(i);
        View[] slot = new View[1];
        // Polls for up to 20 s. For each visible proposals row, it scrolls the inner RecyclerView
        // to its last position and keeps that item's videoIcon once the icon is visible. The boost
        // slot is looked for only in that last item.
        assertTrue("boost slot", AppHost.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof MainMenuNearbyProposals) {
                RecyclerView r = list.getChildAt(i).findViewById(R.id.recyclerView);
                int last = r.getAdapter().getItemCount() - 1;
                r.scrollToPosition(last);
                RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(last);
                if (h != null && h.itemView.findViewById(R.id.videoIcon).getVisibility() == View.VISIBLE) slot[0] = h.itemView.findViewById(R.id.videoIcon);
            }
            return slot[0] != null;
        }, 20000));
        Social.pause(1100);
        slot[0].performClick();
        NearbyChallengesBoostDialog boost = Social.shown(activity, "boostDialog", 10000);
        assertNotNull("boost dialog", boost);
        assertEquals(View.VISIBLE, boost.boostProposalRL.getVisibility());
        boost.getView().findViewById(R.id.boostProposalButton).performClick();
        // The wait ends only when the buy panel shows and boostDiamondsPrice is positive, so the
        // price used below came from the server reply.
        assertTrue("the price from the server", AppHost.runUntil(() -> boost.buyBoostRL.getVisibility() == View.VISIBLE && boost.boostDiamondsPrice > 0, 10000));
        Social.pause(600);
        boost.buyBoostButton.performClick();
        assertTrue("boost active", AppHost.runUntil(() -> boost.activeBoostRL.getVisibility() == View.VISIBLE, 20000));
        assertTrue(AppHost.runUntil(() -> activity.getNearbyManager().getNearbyTS().isBoosted(), 10000));
        // The server must now hold a non-null boostTill for this player.
        assertFalse(Social.call("GET", player.get("nearbyUrl").getAsString().replace(AppHost.server().getRootUrl(), ""), null, null).getAsJsonObject().get("boostTill").isJsonNull());
        // The app's owner and the server record must both show the balance lowered by exactly the
        // price. For example, 500 diamonds and a price of 100 must leave 400.
        assertEquals(diamonds - boost.boostDiamondsPrice, activity.getPlayer().getAzureOwner().getDiamonds());
        assertEquals(diamonds - boost.boostDiamondsPrice, Social.call("GET", "/tables/Player", me, null).getAsJsonObject().get("diamonds").getAsInt());

        // Closing the dialog and tapping the slot again shows the dialog while the boost runs,
        // with boostProposalRL hidden.
        boost.getView().findViewById(R.id.dialogBackButton).performClick();
        Social.pause(1100);
        slot[0].performClick();
        NearbyChallengesBoostDialog again = Social.shown(activity, "boostDialog", 10000);
        assertNotNull(again);
        assertEquals("no second boost while one runs", View.GONE, again.boostProposalRL.getVisibility());
    }

    @Test
    public void challengeAProposedPlayer() {
        // Only one challenger is made here, so lea is expected among the proposals.
        JsonObject lea = challenger();
        MainActivity_ activity = startAsReturningPlayer();
        long leaId = Social.id(lea);
        // The proposals load after start, so the test waits until the player's NearbyProposals
        // holds a non-empty array.
        assertTrue("proposals loaded", AppHost.runUntil(() -> {
            NearbyProposals n = activity.getPlayer().getNearbyProposals();
            return n != null && n.getProposals() != null && n.getProposals().length > 0;
        }, 20000));

        ListView list = activity.findViewById(R.id.mainMenuListView);
        MainMenuNearbyProposals[] row = new MainMenuNearbyProposals[1];
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof com.garrolia.kniffel.live.mainmenu.MainMenuItem
                    && ((com.garrolia.kniffel.live.mainmenu.MainMenuItem) list.getAdapter().getItem(i)).getItemCategory() == 16) list.setSelection(i);
        // Keeps the last MainMenuNearbyProposals child and waits until its RecyclerView has a view
        // holder for position 0.
        assertTrue("proposals row", AppHost.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof MainMenuNearbyProposals) row[0] = (MainMenuNearbyProposals) list.getChildAt(i);
            return row[0] != null && ((RecyclerView) row[0].findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0) != null;
        }, 10000));
        RecyclerView proposals = row[0].findViewById(R.id.recyclerView);
        int pos = -1;
        // Proposal ids are strings, so each one is parsed as a long and compared with lea's id.
        // pos stays -1 if she is absent, which fails the next assertion. If she appears more than
        // once, the last position wins.
        for (int i = 0; i < activity.getPlayer().getNearbyProposals().getProposals().length; i++)
            if (Long.parseLong(activity.getPlayer().getNearbyProposals().getProposals()[i].getId()) == leaId) pos = i;
        assertTrue("lea proposed", pos >= 0);
        // The lambdas need a final copy of pos.
        final int p = pos;
        proposals.scrollToPosition(p);
        AppHost.runUntil(() -> proposals.findViewHolderForAdapterPosition(p) != null, 5000);
        Social.pause(300);
        // Tapping the proposal's avatar opens the proposal dialog, which is fetched by its tag.
        proposals.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.avatarImage).performClick();

        NearbyChallengeProposalDialog dialog = Social.shown(activity, "nearbyChallengeDialog", 10000);
        assertNotNull("proposal dialog", dialog);
        Social.pause(600);
        dialog.challengeButton.performClick();
        // The challengeInfo text becomes visible when the invite's reply arrives. After that, the
        // server must list the app's player id among lea's invites.
        assertTrue("invitation sent", AppHost.runUntil(() -> dialog.challengeInfo.getVisibility() == View.VISIBLE, 20000));
        assertEquals(activity.getString(R.string.invitation_has_been_sent), dialog.challengeInfo.getText().toString());
        assertTrue(invited(lea, activity.getPlayer().getAzureOwner().getId()));
        // The proposal at the same position must be marked liked after the challenge.
        assertTrue("marked liked", activity.getPlayer().getNearbyProposals().getProposals()[p].isLiked());
    }
}
