// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x), kept as a plain stand-in.
// Plain: answers "unpaid": the connection succeeds, each queried product is offered at the placeholder price "-"
// (no real price), there are no purchases, and no purchase flow can start.
package com.android.billingclient.api;

public final class ConsumeParams {

    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {

        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
