/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams, which can't be had here: it builds itself.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String value) {
        purchaseToken = value;
        return this;
    }

    public AcknowledgePurchaseParams build() {
        return this;
    }
}
