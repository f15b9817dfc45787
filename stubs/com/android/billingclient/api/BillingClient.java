// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x), kept as a plain stand-in.
// Plain: answers "unpaid": the connection succeeds, each queried product is offered at the placeholder price "-"
// (no real price), there are no purchases, and no purchase flow can start.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/** All answers come on the main thread, as from the real client. */
public class BillingClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The app's listener for purchase updates; only the app (or a test through it) reports purchases. */
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;
    private volatile boolean closed;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            if (closed) {
                // An ended client cannot be reused.
                listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR));
                return;
            }
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    /** Each queried product at the placeholder price "-"; a subscription has one offer with one phase
     *  marked paid (1 micro, as the app reads a 0-micro phase as a free trial). Empty while not connected. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        final ArrayList<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : ready ? params.getProductList() : new ArrayList<QueryProductDetailsParams.Product>()) {
            details.add(ProductType.SUBS.equals(p.getProductType())
                    ? new ProductDetails(p.getProductId(), p.getProductType(), null, Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(
                            "offer-" + p.getProductId(), new ProductDetails.PricingPhases(Collections.singletonList(new ProductDetails.PricingPhase("-", 1))))))
                    : new ProductDetails(p.getProductId(), p.getProductType(), new ProductDetails.OneTimePurchaseOfferDetails("-"), null));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(code), new QueryProductDetailsResult(details)));
    }

    /** Nothing has been bought on this device: OK with an empty list. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(code), new ArrayList<>()));
    }

    /** Billing is not available here: no flow starts and no purchase is ever reported. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return result(ready ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : TextUtils.isEmpty(token) ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.OK;
        mainHandler.post(() -> listener.onConsumeResponse(result(code), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : TextUtils.isEmpty(params.getPurchaseToken()) ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.OK;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
