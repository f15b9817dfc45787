// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x), kept as a plain stand-in.
// Plain: answers "unpaid": the connection succeeds, each queried product is offered at the placeholder price "-"
// (no real price), there are no purchases, and no purchase flow can start.
package com.android.billingclient.api;

import java.util.List;

/** Made only by the BillingClient stand-in, for each queried product, with its placeholder price. */
public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /**
     * Filled from fixed values by this stub, while the library parses Play's JSON and also offers
     * name, title and description, which this stub lacks.
     */
    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails,
                   List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {

        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {

        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {

        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * Holds only a formatted price and micros; the library's phase also reports currency code,
     * billing period and recurrence mode, which this stub leaves out.
     */
    public static final class PricingPhase {

        private final String formattedPrice;
        private final long priceAmountMicros;

        PricingPhase(String formattedPrice, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
