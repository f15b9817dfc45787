/*
 * Hands a subscription purchase straight to the PurchasesUpdatedListener the app gave its
 * BillingClient, found by reflection, and checks that the server registered it: the player row
 * gains a non-null vipTill and adsLevel 2. It then posts the same purchase JSON to the shop table
 * directly and expects code 409, because the server takes each purchase token once.
 */
package com.garrolia.kniffel.live.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A VIP subscription bought in Play reaches the app's PurchasesUpdatedListener (test code only): registered with the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListenerTest {

    @Test
    public void subscriptionHandedToTheListenerIsRegisteredOnTheServer() throws Exception {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        PurchasesUpdatedListener listener = registeredListener(activity);
        assertNotNull("the app registered its listener with the BillingClient", listener);
        // The purchase is built from raw JSON with purchaseState 0 and the current time; the
        // signature string is not checked by this test.
        Purchase p = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"diceclubs.vip.monthly\",\"purchaseState\":0,\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseToken\":\"vip-token-1\"}", "sig");
        // The listener receives an OK response code with the one purchase, as billing reports a
        // completed purchase.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(p));
        String token = activity.getPlayer().getAzureOwner().getToken();
        assertTrue("registered with the server", AppHost.runUntil(() -> {
            JsonObject me = AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject();
            // Polled because registration follows a server call; both fields must have changed
            // before the condition holds.
            return me.has("vipTill") && !me.get("vipTill").isJsonNull() && me.get("adsLevel").getAsInt() == 2;
        }, 20000));
        // The same purchase again is refused: the server registers each token once.
        assertEquals("409", AppHost.api("POST", "/tables/Shop", token, "{\"receiptData\":" + new com.google.gson.JsonPrimitive(p.getOriginalJson()) + "}")
                .getAsJsonObject().get("code").getAsString());
    }

    /** The PurchasesUpdatedListener the app handed to BillingClient.newBuilder().setListener(...). */
    static PurchasesUpdatedListener registeredListener(MainActivity_ activity) throws Exception {
        // Walks three private fields: the activity's sku object, the billingClient field declared
        // on the superclass of that object's class, and the listener field read from the client; a
        // renamed field makes getDeclaredField throw NoSuchFieldException out of the test.
        java.lang.reflect.Field skuField = com.garrolia.kniffel.live.MainActivity.class.getDeclaredField("sku");
        skuField.setAccessible(true);
        Object sku = skuField.get(activity);
        java.lang.reflect.Field clientField = sku.getClass().getSuperclass().getDeclaredField("billingClient");
        clientField.setAccessible(true);
        BillingClient client = (BillingClient) clientField.get(sku);
        java.lang.reflect.Field l = BillingClient.class.getDeclaredField("purchasesUpdatedListener");
        l.setAccessible(true);
        return (PurchasesUpdatedListener) l.get(client);
    }
}
