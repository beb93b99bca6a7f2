/*
 * Connects a host layer to Google Play in-app billing. initialize parses a JSON product list with
 * Gson, builds listeners that forward every billing outcome to the shared GoogleBillingJavaBridge,
 * and registers them with the InAppBilling instance. The purchase, confirm and query calls then
 * turn JSON into a Product and pass it to that same instance, reusing the activity, context and
 * purchase listener that initialize stored. initialize must therefore run first, because those
 * fields are null before it does. Results come back later through the listeners, not as return
 * values.
 */
package jp.co.talsavex.billing;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.xshield.dc;

public class GoogleBilling {

    /**
     * Static, so every instance and every listener shares one bridge. The listeners read it when
     * they fire, so a later constructor call redirects callbacks that were registered earlier.
     */
    private static GoogleBillingJavaBridge billingJavaBridge;

    private Activity activity;
    private Context context;

    private InAppBilling.OnInAppBillingInitializeResponseListener onInAppBillingInitializeResponseListener;
    private InAppBilling.OnProcessPurchaseListener onProcessPurchaseListener;

    public GoogleBilling(GoogleBillingJavaBridge bridge)
    {
        billingJavaBridge = bridge;
    }

    public void initialize(Activity activity, String productString, boolean isDebuggable)
    {
        // Sets Logger output from the caller's isDebuggable flag, so the log lines below depend on
        // it.
        Logger.isValidLogger = isDebuggable;

        Logger.printLn(dc.Ǔ_̑ɒ(-1329475707) + productString);

        this.activity = activity;
        this.context = activity.getApplicationContext();

        Gson gson = new Gson();
        // Gson returns null for an empty string, hence the null check below. The builder is still
        // passed to InAppBilling when it is null or has no products.
        GoogleBillingBuilder builder = gson.fromJson(productString, GoogleBillingBuilder.class);

        if (builder != null && builder.products != null)
        {
            // Only logs each definition and changes nothing.
            for (ProductDefinition productDefinition : builder.products)
            {
                Logger.printLn(dc.Ɏȏ̑̌(-1719088358) + productDefinition.id +
                               dc._͔ƌ͑ƒ(-1835171045) + productDefinition.productType +
                               dc.Ɏȏ̑̌(-1719088966) + productDefinition.storeId);
            }
        }

        // Kept in a field because queryPurchases reuses it, so query results also arrive through
        // OnInitialized or OnInitializeFailed.
        onInAppBillingInitializeResponseListener = new InAppBilling.OnInAppBillingInitializeResponseListener()
        {
            @Override
            public void onSucceed(String productsJsonString, String purchasesJsonString)
            {
                Logger.printLn("[InAppBilling.OnInAppBillingInitializeResponseListener onSucceed]");

                // Every callback checks the bridge when it fires and drops the event without
                // notice when none is set.
                if (billingJavaBridge != null)
                {
                    billingJavaBridge.OnInitialized(productsJsonString, purchasesJsonString);
                }
            }

            @Override
            public void onFailure(String errorMessage)
            {
                Logger.printLn(dc.ȎɌɌȓ(-732533841) + errorMessage);

                if (billingJavaBridge != null)
                {
                    billingJavaBridge.OnInitializeFailed(errorMessage);
                }
            }
        };

        onProcessPurchaseListener = new InAppBilling.OnProcessPurchaseListener()
        {
            @Override
            public int onProcessPurchase(String purchaseJsonString)
            {
                Logger.printLn("[InAppBilling.OnProcessPurchaseListener onProcessPurchase]");

                // Stays 0 when no bridge is set, so InAppBilling then receives 0 as the result.
                int response = 0;
                if (billingJavaBridge != null)
                {
                    response = billingJavaBridge.ProcessPurchase(purchaseJsonString);
                }

                return response;
            }

            @Override
            public void onUpdateProductInfo(String productsJsonString)
            {
                Logger.printLn("[InAppBilling.OnProcessPurchaseListener onUpdateProductInfo]");

                if (billingJavaBridge != null)
                {
                    billingJavaBridge.UpdateProductInfo(productsJsonString);
                }
            }
        };

        // Unlike the two listeners above, these are not stored in fields and reach InAppBilling
        // only through the call below.
        final InAppBilling.OnPurchaseFailedListener onPurchaseFailedListener =
                new InAppBilling.OnPurchaseFailedListener()
                {
                    @Override
                    public void onPurchaseFailed(String productId, int responseCode)
                    {
                        Logger.printLn(dc.Ǔ͍̑͑(-464888400) +
                                       responseCode);

                        if (billingJavaBridge != null)
                        {
                            billingJavaBridge.OnPurchaseFailed(productId, responseCode);
                        }
                    }
                };

        final InAppBilling.OnPurchaseDeferredListener onPurchaseDeferredListener =
                new InAppBilling.OnPurchaseDeferredListener()
                {
                    @Override
                    public void onPurchaseDeferred(String productId)
                    {
                        Logger.printLn("[InAppBilling.OnPurchaseDeferredListener OnPurchaseDeferred]");

                        if (billingJavaBridge != null)
                        {
                            billingJavaBridge.OnDeferred(productId);
                        }
                    }
                };

        // getInstance gets the purchase listener here and on every later call. initialized
        // registers the remaining listeners and the parsed definitions.
        InAppBilling.getInstance(activity, context, onProcessPurchaseListener)
                    .initialized(onInAppBillingInitializeResponseListener,
                                 onPurchaseFailedListener,
                                 onPurchaseDeferredListener,
                                 builder);
    }

    /**
     * 購入処理を開始します。
     * @param productString Product情報の文字列
     */
    public void initiatePurchase(String productString)
    {
        Logger.printLn(dc.Ǔ_̑ɒ(-1329476827) + productString);

        Gson gson = new Gson();
        // Gson maps the JSON onto Product's fields. An empty string yields null, which is passed
        // on unchecked.
        Product product = gson.fromJson(productString, Product.class);

        // The outcome is not returned here. It arrives later through ProcessPurchase,
        // OnPurchaseFailed or OnDeferred.
        InAppBilling.getInstance(activity, context, onProcessPurchaseListener)
                    .initiatePurchase(product);
    }

    /**
     * 購入承認します。
     * @param productString Product情報の文字列
     */
    public void confirmPurchase(String productString)
    {
        Logger.printLn(dc.Ǔ_̑ɒ(-1329476083) + productString);

        Gson gson = new Gson();
        Product product = gson.fromJson(productString, Product.class);

        // Uses the activity, context and listener that initialize stored.
        InAppBilling.getInstance(activity, context, onProcessPurchaseListener)
                    .confirmPurchase(product);
    }

    /**
     * 現在の購入状態を照会します。
     */
    public void queryPurchases()
    {
        Logger.printLn(dc.ʏǯǏ(1425760708));

        // Passes the initialize listener, so the current purchases arrive as if initialization had
        // run again.
        InAppBilling.getInstance(activity, context, onProcessPurchaseListener)
                    .queryPurchases(onInAppBillingInitializeResponseListener);
    }
}
