/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener, which can't be had here.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
