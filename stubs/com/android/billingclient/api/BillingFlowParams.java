/*
 * Stand-in for Google Play Billing's BillingFlowParams, which can't be had here: it and its
 * ProductDetailsParams build themselves.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParamsList;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;
        String offerToken;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams setOfferToken(String offerToken) {
            this.offerToken = offerToken;
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
