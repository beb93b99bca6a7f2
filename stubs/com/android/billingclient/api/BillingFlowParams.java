/*
 * Stand-in for Google Play Billing's BillingFlowParams, which can't be had here: it and its
 * ProductDetailsParams build themselves.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    /**
     * Discards the list, whereas the real params carry it into the purchase flow.
     */
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }

    public static class ProductDetailsParams {
        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            return this;
        }

        public ProductDetailsParams setOfferToken(String offerToken) {
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
