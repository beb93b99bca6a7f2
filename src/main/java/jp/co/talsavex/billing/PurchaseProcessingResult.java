/*
 * The host's answer to ProcessPurchase: COMPLETE confirms the purchase at once, PENDING leaves it
 * for confirmPurchase.
 */
package jp.co.talsavex.billing;

public enum PurchaseProcessingResult
{
    COMPLETE(0),
    PENDING(1);

    private final int value;

    PurchaseProcessingResult(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
