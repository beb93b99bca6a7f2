/*
 * A product as the host sees it: its definition, the store's metadata and, once bought, the
 * order id and receipt of its purchase.
 */
package jp.co.talsavex.billing;

public class Product
{
    public ProductDefinition definition;
    public ProductMetadata metadata;
    public String receipt;
    public boolean hasReceipt;
    public String transactionID;
    public boolean availableToPurchase;

    public Product(ProductDefinition definition, ProductMetadata metadata, String receipt, boolean hasReceipt, String transactionID, boolean availableToPurchase)
    {
        this.definition = definition;
        this.metadata = metadata;
        this.receipt = receipt;
        this.hasReceipt = hasReceipt;
        this.transactionID = transactionID;
        this.availableToPurchase = availableToPurchase;
    }

    public void setTransactionInfo(String transactionID, String receipt)
    {
        this.transactionID = transactionID;
        this.receipt = receipt;
        this.hasReceipt = true;
    }
}
