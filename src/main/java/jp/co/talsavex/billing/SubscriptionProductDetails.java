/*
 * A subscription's store details with all of its offers.
 */
package jp.co.talsavex.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class SubscriptionProductDetails
{
    public String productId;
    /**
     * The int form of ProductType: 0 for INAPP, 1 for SUBS.
     */
    public int productType;
    public String title;
    public String name;
    public String description;
    public List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails;

    /**
     * Stores the offer list it is given, not a copy, so later changes to that list show through
     * this object; null is kept as null.
     */
    public SubscriptionProductDetails(String productId, int productType, String title, String name, String description, List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails)
    {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.name = name;
        this.description = description;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }
}
