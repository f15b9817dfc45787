/*
 * Wraps a Google Play Billing purchase and forwards each getter to it unchanged. It also carries a
 * silentPurchase flag, which is set only by the two-argument constructor and stays false when the
 * one-argument constructor is used.
 */
package com.garrolia.kniffel.live.billing;

import java.util.ArrayList;

public class Purchase {
    private com.android.billingclient.api.Purchase purchase;
    private boolean silentPurchase;

    public Purchase(com.android.billingclient.api.Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase(com.android.billingclient.api.Purchase purchase, boolean silentPurchase) {
        this.purchase = purchase;
        this.silentPurchase = silentPurchase;
    }

    public boolean isSilentPurchase() {
        return silentPurchase;
    }

    public String getOrderId(){
        return purchase.getOrderId();
    }

    public String getPackageName(){
        return purchase.getPackageName();
    }

    public ArrayList<String> getSkus(){
        return purchase.getSkus();
    }

    public long getPurchaseTime(){
        return purchase.getPurchaseTime();
    }

    public int getPurchaseState(){
        return purchase.getPurchaseState();
    }

    public String getDeveloperPayload(){
        return purchase.getDeveloperPayload();
    }

    /**
     * getToken and getPurchaseToken both return the same purchase token.
     */
    public String getToken(){
        return purchase.getPurchaseToken();
    }

    public String getPurchaseToken(){
        return purchase.getPurchaseToken();
    }

    public String getOriginalJson(){
        return purchase.getOriginalJson();
    }

    public String getSignature(){
        return purchase.getSignature();
    }

    public String getObfuscatedAccountId(){
        return purchase.getAccountIdentifiers().getObfuscatedAccountId();
    }

    /**
     * Short text for logs: the order id and the bought SKUs.
     */
    public String getDescription() {
        return "order " + getOrderId() + " " + getSkus();
    }

    public String toString() {
        // Unlike getDescription, this prints the full raw purchase JSON, so the output holds every
        // field of the purchase and not just the order id and SKUs.
        return "PurchaseInfo:" + purchase.getOriginalJson();
    }
}
