/*
 * Stand-in for Google Play Billing's QueryProductDetailsResult, which can't be had here.
 */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
