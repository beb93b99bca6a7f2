/*
 * Every known subscription's details, sent to the host as JSON.
 */
package jp.co.talsavex.billing;

public class SubscriptionDetailsCollection
{
    public SubscriptionProductDetails[] all = new SubscriptionProductDetails[0];
}
