/*
 * The product list that initialize reads from JSON.
 */
package jp.co.talsavex.billing;

public class GoogleBillingBuilder
{
    public ProductDefinition[] products;
}
