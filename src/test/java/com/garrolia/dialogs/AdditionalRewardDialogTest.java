package com.garrolia.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.TimeCop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current promo and the daily free gift, shown on coming back to the menu, claimed with claimCurrentPromo / claimFreeGift. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalRewardDialogTest {

    @Test
    public void promoThenFreeGiftAreClaimedFromTheRewardDialog() {
        JsonObject promo = new JsonObject(); // the promo the operator runs (set before the app fetches the version)
        promo.addProperty("id", "promo-7");
        promo.addProperty("from", TimeCop.getDateInDays(-1));
        promo.addProperty("to", TimeCop.getDateInDays(1));
        promo.addProperty("en", "A promo for you");
        promo.addProperty("diamonds", 4);
        promo.addProperty("coins", 30);
        AppHost.server().currentPromo = promo;
        try {
            MainActivity_ activity = AppHost.launch(true);
            assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
            String token = activity.getPlayer().getAzureOwner().getToken();
            assertNull("below level 5 no promo", shown(activity));
            // a player of level 5 and more comes back to the menu from a game
            AppHost.call(token, "POST", "/tables/Player?action=update", java.util.Map.of("points", "200"));
            activity.getPlayer().loginToAzura();
            assertTrue(AppHost.runUntil(() -> activity.getPlayer().getOwnerLevel() >= 5, 20000));
            int diamonds = activity.getPlayer().getAzureOwner().getDiamonds(), coins = activity.getPlayer().getAzureOwner().getCoins();
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.getMainMenuFragment().showAdditionalRewardsDialog());
            assertTrue("promo shown", AppHost.runUntil(() -> shown(activity) != null, 10000));
            assertEquals("A promo for you", text(activity, R.id.messageTextView));
            assertEquals("4", text(activity, R.id.diamondsValueTextView));
            claim(activity).performClick();
            // the reply is taken in on the worker, balances first and the promo's id last: wait for all of it
            assertTrue("claimed and remembered: not shown again", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == diamonds + 4
                    && activity.getPlayer().getAzureOwner().getCoins() == coins + 30 && "promo-7".equals(activity.getPlayer().getAzureOwner().getlpId()), 20000));
            assertEquals(View.INVISIBLE, shown(activity).getView().findViewById(R.id.claimButton).getVisibility());
            AppHost.runUntil(() -> false, 2100); // the dialog's buttons take one tap in two seconds
            shown(activity).getView().findViewById(R.id.backButton).performClick();
            assertTrue("closed", AppHost.runUntil(() -> shown(activity) == null, 5000));

            // a day later the free gift is due: the mini-game feed that the menu refreshes lists it, and it takes the promo's place
            StandInPlayers.player(AppHost.server(), activity.getPlayer().getAzureOwner().getId()).addProperty("$giftTill", TimeCop.getDateInDays(-1));
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.getMainMenuFragment().refreshTableStorageData());
            assertTrue("gift listed", AppHost.runUntil(() -> activity.getMiniGamesManager().getMiniGame("FREEGIFT") != null, 20000));
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.getMainMenuFragment().showAdditionalRewardsDialog());
            assertTrue("gift shown", AppHost.runUntil(() -> shown(activity) != null, 10000));
            assertEquals("Free gift", text(activity, R.id.messageTextView));
            claim(activity).performClick();
            assertTrue("gift claimed and gone from the mini games", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == diamonds + 4 + 2
                    && activity.getPlayer().getAzureOwner().getCoins() == coins + 30 + 50 && activity.getMiniGamesManager().getMiniGame("FREEGIFT") == null, 20000));
            assertEquals(diamonds + 6, AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("diamonds").getAsInt());
        } finally {
            AppHost.server().currentPromo = null;
        }
    }

    private static Fragment shown(MainActivity_ activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("additionalRewardDialog");
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

    /** The claim button as the user taps it (the shiny button's inner button). */
    private static View claim(MainActivity_ activity) {
        return shown(activity).getView().findViewById(R.id.claimButton).findViewById(R.id.shinyButton);
    }

    private static String text(MainActivity_ activity, int id) {
        return ((TextView) shown(activity).getView().findViewById(id)).getText().toString();
    }
}
