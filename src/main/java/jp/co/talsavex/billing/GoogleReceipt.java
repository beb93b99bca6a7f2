/*
 * A purchase's original JSON and its signature, sent to the host as the receipt.
 */
package jp.co.talsavex.billing;

public class GoogleReceipt
{
    public String json;
    public String signature;

    public GoogleReceipt(String json, String signature)
    {
        this.json = json;
        this.signature = signature;
    }
}
