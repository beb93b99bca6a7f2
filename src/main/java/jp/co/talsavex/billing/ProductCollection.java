/*
 * Every known product, sent to the host as JSON.
 */
package jp.co.talsavex.billing;

public class ProductCollection
{
    public Product[] all = new Product[0];
}
