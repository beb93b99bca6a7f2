/*
 * Stand-in for Google Play Billing's ConsumeParams, which can't be had here: it builds itself.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String value) {
        purchaseToken = value;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
