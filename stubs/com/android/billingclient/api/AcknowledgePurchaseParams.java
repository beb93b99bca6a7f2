/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams, which can't be had here: it builds itself.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String value) {
        return this;
    }

    public AcknowledgePurchaseParams build() {
        return this;
    }
}
