// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x), kept as a plain stand-in.
// Plain: answers "unpaid": the connection succeeds, each queried product is offered at the placeholder price "-"
// (no real price), there are no purchases, and no purchase flow can start.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
