/*
 * Stand-in for Google Play Billing's client, which can't be had here. It connects when the Play
 * Store app is installed (else setup answers BILLING_UNAVAILABLE), answers a details query with
 * one product for each product asked for, and answers unpaid: a purchase flow opens and ends
 * cancelled without a payment, and owned-purchase queries return none. Consuming and
 * acknowledging succeed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;
    }

    private final Context context;
    private PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context) {
        this.context = context;
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient(context);
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases(PendingPurchasesParams params) {
        return this;
    }

    /**
     * Returns without checks; the real build throws if no PurchasesUpdatedListener was set.
     */
    public BillingClient build() {
        return this;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Calls the listener before returning, whereas the real client binds to the Play service and
     * reports setup later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            connectionState = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        } catch (PackageManager.NameNotFoundException e) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE));
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Answers at once and without checking the connection state, unlike the real client, which
     * reports a disconnected service when not connected.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>());
    }
}
