/*
 * Stand-in for Google Play Billing's PendingPurchasesParams, which can't be had here: it builds
 * itself.
 */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    boolean oneTimeProducts;

    public static PendingPurchasesParams newBuilder() {
        return new PendingPurchasesParams();
    }

    public PendingPurchasesParams enableOneTimeProducts() {
        oneTimeProducts = true;
        return this;
    }

    public PendingPurchasesParams build() {
        return this;
    }
}
