/*
 * Holds a product's id, store id and numeric type, and maps that type to a Play product type
 * string.
 */
package jp.co.talsavex.billing;

public class ProductDefinition
{
    public String id;
    public int productType; // 1: subscription, otherwise in-app
    public String storeId;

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

            // Any other value, such as 2 or -1, falls back to "inapp", so the result is never
            // empty.
            default:
                type = "inapp";
                break;
        }

        return type;
    }
}
