/*
 * The store's localized price, title and description of a product.
 */
package jp.co.talsavex.billing;

/**
 * Public fields let the product JSON sent to the host carry these values as they are.
 */
public class ProductMetadata
{
    public String localizedPriceString;
    public String localizedTitle;
    public String localizedDescription;
    public String isoCurrencyCode;
    public long priceAmountMicros;

    /**
     * Only copies its arguments; null strings are stored as null and no price is checked or
     * formatted.
     */
    public ProductMetadata(String localizedPriceString, String localizedTitle, String localizedDescription, String isoCurrencyCode, long priceAmountMicros)
    {
        this.localizedPriceString = localizedPriceString;
        this.localizedTitle = localizedTitle;
        this.localizedDescription = localizedDescription;
        this.isoCurrencyCode = isoCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }
}
