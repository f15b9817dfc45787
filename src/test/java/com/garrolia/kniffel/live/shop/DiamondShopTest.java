/*
 * Buys a diamond pack through the diamond shop dialog and follows the grant to the app and the
 * server. The tapped buy button reaches billing, which never completes on its own, so the server
 * balance must stay unchanged at first. AppHost.completePurchase then reports the purchase, and
 * the test polls until both the app and the server show the old balance plus 250.
 */
package com.garrolia.kniffel.live.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy diamonds in the diamond shop; billing never pays, the test hands the purchase to the app; the server grants it. */
@RunWith(RobolectricTestRunner.class)
public class DiamondShopTest {

    @Test
    public void diamondPackBoughtFromTheShopIsRegisteredAndCredited() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // buying needs a name: a new player is a guest
        String token = activity.getPlayer().getAzureOwner().getToken();
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        View drawerItem = activity.findViewById(R.id.diamondShopDrawerItem);
        assertTrue("offered once billing has prices", AppHost.runUntil(() -> drawerItem.getVisibility() == View.VISIBLE, 10000));
        drawerItem.performClick();
        assertTrue("shop open", AppHost.runUntil(() -> shown(activity) != null, 10000));
        View shop = shown(activity).getView();
        View item = shop.findViewById(R.id.diamondItem1);
        TextView buy = item.findViewById(R.id.diamondShopBuyButton);
        assertEquals("the price billing offers", "-", buy.getText().toString());
        assertEquals(String.valueOf(before), ((TextView) shop.findViewById(R.id.diamondsBottomBarTextView)).getText().toString());
        buy.performClick();
        // Lets the app run so that any reply to the unpaid purchase could have reached the server
        // before the balance is checked.
        AppHost.runUntil(() -> false, 500);
        assertEquals("billing answers unpaid: nothing granted", before,
                AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("diamonds").getAsInt());
        // Play reports the purchase (test code only); the shop registers it, the server's Transaction sets the balance.
        AppHost.completePurchase(activity, "diceduel.diamonds250");
        // With a starting balance of 40, for example, both this check and the server check expect
        // 290.
        assertTrue("credited in the app", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == before + 250, 20000));
        assertEquals(before + 250, AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("diamonds").getAsInt());
    }

    /**
     * Returns the shop fragment only once it is added and has a view, and null otherwise, so
     * runUntil conditions can poll it and callers can read its views right away.
     */
    private static Fragment shown(MainActivity_ activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("diamondShopDialogFragment");
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }
}
