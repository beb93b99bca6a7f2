/*
 * A product's type, as in ProductDefinition.productType.
 */
package jp.co.talsavex.billing;

public enum ProductType
{
    INAPP(0),
    SUBS(1);

    private final int value;

    ProductType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
