/*
 * Follows the special offer from the server to the diamonds it grants. The test waits until the
 * house ads manager reports the offer available, opens it, and builds the ad activity itself from
 * the intent Robolectric recorded. A first tap on accept must leave the server balance unchanged.
 * A purchase handed to the SKU helper then finishes the ad with RESULT_OK and the ad's name. That
 * result goes back to the main activity, which must raise the diamonds on the server, copy the new
 * balance into the app and show a confirmation dialog.
 */
package com.garrolia.kniffel.live.houseads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The special offer as a house ad (getSpecialOffer, specialOfferValidation), bought in the ad (Play's answer from test code), registered by the menu's result handler. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsActivityTest {

    @Test
    public void specialOfferHouseAdIsBoughtAndRegistered() throws Exception {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        String token = activity.getPlayer().getAzureOwner().getToken();
        assertTrue("offer fetched, its images loaded", AppHost.runUntil(() -> activity.getHouseAdsManager().isSpecialOfferAvailable(), 20000));
        // the info bar's special offer opens it as a house ad
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.showHouseAds(HouseAdsManager.AD_NAME.SPECIAL_OFFER));
        // Robolectric records activities started for result instead of launching them, so the
        // intent has to be taken here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // The ad activity is created from that same intent and brought through setup, so it sees
        // the extras the menu put in.
        HouseAdsActivity_ ad = Robolectric.buildActivity(HouseAdsActivity_.class, started.intent).setup().get();
        // A price that is not null means the ad's product details for this SKU have been loaded.
        assertTrue("prices loaded in the ad", AppHost.runUntil(() -> ad.sku.getSkuPrice("diceclubs.offer.special1") != null, 10000));
        int diamonds = AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("diamonds").getAsInt();
        ad.findViewById(R.id.acceptButton).performClick();
        AppHost.runUntil(() -> false, 1500); // validated with the server, the purchase flow asked for (billing answers unpaid)
        // The balance is unchanged because billing answered without a payment.
        assertEquals(diamonds, AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("diamonds").getAsInt());
        Purchase p = new Purchase("{\"orderId\":\"GPA.ha\",\"productId\":\"diceclubs.offer.special1\",\"purchaseState\":0,\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseToken\":\"token-ha\"}", "sig");
        // A purchase with response code OK is passed straight to the purchases listener, the
        // callback billing itself would call.
        ad.sku.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(p));
        assertTrue("the ad closes with the purchase", ad.isFinishing());
        ShadowActivity shadowAd = shadowOf(ad);
        assertEquals(Activity.RESULT_OK, shadowAd.getResultCode());
        Intent result = shadowAd.getResultIntent();
        assertEquals("SPECIAL_OFFER", result.getStringExtra("house_ads_ad_name"));
        // receiveResult feeds the ad's result code and intent into the main activity's result
        // handling, paired with the intent that started the ad.
        shadowOf(activity).receiveResult(started.intent, shadowAd.getResultCode(), result);
        assertTrue("registered and granted", AppHost.runUntil(() -> AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject().get("diamonds").getAsInt() > diamonds, 20000));
        JsonObject me = AppHost.api("GET", "/tables/Player", token, null).getAsJsonObject();
        // The server's balance is read once after the raise, and the app's copy of it must reach
        // exactly that number.
        assertTrue("the app took the server's balance", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == me.get("diamonds").getAsInt(), 10000));
        // The dialog under this tag is the sign that the purchase was confirmed to the user.
        assertTrue("purchase confirmed", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("hipekInformationDialog") != null, 10000));
    }
}
