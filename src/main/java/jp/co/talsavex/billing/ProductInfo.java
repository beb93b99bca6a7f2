/*
 * Uses the same type mapping as ProductDefinition, but its fields are package-private.
 */
package jp.co.talsavex.billing;

/**
 * Google Playの商品IDと種別
 */
public class ProductInfo
{
    String id;          // 商品ID
    int productType;    // 商品種別
    String storeId;

    public String getProductTypeString()
    {
        String type = "";
        switch (productType)
        {
            case 0:
                type = "inapp";
                break;

            case 1:
                type = "subs";
                break;

            // Only 1 yields "subs". A value such as 5 becomes "inapp".
            default:
                type = "inapp";
                break;
        }

        return type;
    }
}
