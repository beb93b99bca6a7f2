/*
 * Why a purchase failed, as sent to the host.
 */
package jp.co.talsavex.billing;

public enum PurchaseFailureReason
{
    UNKNOWN(0),
    ERROR(1),
    USER_CANCELLED(2);

    private final int value;

    PurchaseFailureReason(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
