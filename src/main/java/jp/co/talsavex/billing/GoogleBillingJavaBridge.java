/*
 * Implemented by the host (the game's scripts) and handed to new GoogleBilling(bridge); every
 * billing outcome reaches the host through it.
 */
package jp.co.talsavex.billing;

public interface GoogleBillingJavaBridge
{
    void OnInitialized(String products, String subscriptions);

    void OnInitializeFailed(String message);

    /** Returns a PurchaseProcessingResult value. */
    int ProcessPurchase(String product);

    void UpdateProductInfo(String product);

    void OnPurchaseFailed(String product, int reason);

    void OnDeferred(String product);
}
