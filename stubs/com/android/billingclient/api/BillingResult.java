/*
 * Stand-in for Google Play Billing's BillingResult, which can't be had here: it builds itself.
 */
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;

    public static BillingResult newBuilder() {
        return new BillingResult();
    }

    public BillingResult setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public BillingResult build() {
        return this;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }
}
