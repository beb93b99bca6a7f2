/*
 * Stand-in for Google Play Billing's QueryPurchasesParams, which can't be had here: it builds itself.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String value) {
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
