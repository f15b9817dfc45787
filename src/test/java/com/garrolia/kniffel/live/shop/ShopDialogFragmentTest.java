/*
 * Runs two purchases through the shop dialog in order: first the 30-day ad removal, then, after
 * the player is raised to level 10, the VIP subscription from its own dialog. Each tap reaches
 * billing, which answers unpaid, so the test asserts that nothing changed before
 * AppHost.completePurchase reports the purchase. It then checks the prefs, the activity's flags
 * and the server's player row. The shown helper lets conditions poll any dialog by its tag.
 */
package com.garrolia.kniffel.live.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop: remove ads for 30 days, then (a level-10 player) the VIP subscription through its dialog; Play's answers come from test code. */
@RunWith(RobolectricTestRunner.class)
public class ShopDialogFragmentTest {

    @Test
    public void removeAdsThenVipFromTheShop() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        String token = activity.getPlayer().getAzureOwner().getToken();
        View shopItem = activity.findViewById(R.id.shopItem);
        assertTrue("offered once billing has prices", AppHost.runUntil(() -> shopItem.getVisibility() == View.VISIBLE, 10000));
        shopItem.performClick();
        assertTrue("shop open", AppHost.runUntil(() -> shown(activity, "shop") != null, 10000));
        View days30 = shown(activity, "shop").getView().findViewById(R.id.buyItem30days);
        assertEquals(View.VISIBLE, days30.getVisibility());
        assertEquals("-", ((TextView) days30.findViewById(R.id.buyItemPrice)).getText().toString());
        assertEquals("below level 10: the starter pack, no VIP", View.GONE, shown(activity, "shop").getView().findViewById(R.id.subscriptionItem).getVisibility());
        days30.performClick();
        AppHost.runUntil(() -> false, 500);
        com.garrolia.utils.MyPrefs_ prefs = new com.garrolia.utils.MyPrefs_(activity);
        assertEquals("billing answers unpaid", 0L, (long) prefs.removeAdsDate().get());
        AppHost.completePurchase(activity, "yahtzy_remove_ads_30_days");
        // 29L keeps the product in long: 29 × 86,400,000 ms is 2,505,600,000, past the int range,
        // and staying one day below the full 30 leaves slack for time spent in the test.
        assertTrue("ads off for 30 days", prefs.removeAdsDate().get() > System.currentTimeMillis() + 29L * 86400000 && activity.isAdsDisabled());
        assertTrue("registered: ads level 2, no VIP", AppHost.runUntil(() -> {
            JsonObject me = AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject();
            // Ad removal alone must raise adsLevel to 2 without setting a VIP date; vipTill counts
            // as absent whether the field is missing or null.
            return me.get("adsLevel").getAsInt() == 2 && (!me.has("vipTill") || me.get("vipTill").isJsonNull());
        }, 20000));
        assertFalse(activity.isPremiumActive());
        shown(activity, "shop").getView().findViewById(R.id.shopBackButton).performClick();
        assertTrue(AppHost.runUntil(() -> shown(activity, "shop") == null, 5000));

        // a level-10 player sees the VIP row; its dialog starts the subscription, which Play then reports
        AppHost.call(token, "POST", "/tables/Player?action=update", java.util.Map.of("points", "200"));
        activity.getPlayer().loginToAzura();
        assertTrue(AppHost.runUntil(() -> activity.getPlayer().getOwnerLevel() >= 10, 20000));
        // Lets the app run a little over a second before the shop is reopened.
        AppHost.runUntil(() -> false, 1100);
        shopItem.performClick();
        assertTrue("shop open", AppHost.runUntil(() -> shown(activity, "shop") != null, 10000));
        View vip = shown(activity, "shop").getView().findViewById(R.id.subscriptionItem);
        assertEquals(View.VISIBLE, vip.getVisibility());
        vip.performClick();
        assertTrue("VIP dialog", AppHost.runUntil(() -> shown(activity, "subscriptionDialog") != null, 10000));
        View dialog = shown(activity, "subscriptionDialog").getView();
        assertEquals(activity.getString(R.string.become_vip), ((TextView) dialog.findViewById(R.id.subscribeButton)).getText().toString());
        dialog.findViewById(R.id.subscribeButton).performClick();
        // Tapping subscribe closes the dialog even though billing has not reported anything yet.
        assertTrue("closed on subscribing", AppHost.runUntil(() -> shown(activity, "subscriptionDialog") == null, 5000));
        assertFalse("billing answers unpaid", activity.isPremiumActive());
        AppHost.completePurchase(activity, "diceclubs.vip.monthly");
        assertTrue("VIP", AppHost.runUntil(activity::isPremiumActive, 20000));
        assertTrue(AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().has("vipTill"));
    }

    /**
     * Returns the fragment for the tag only once it is added and has a view, else null, so the
     * same helper serves both open and closed checks.
     */
    private static Fragment shown(MainActivity_ activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }
}
