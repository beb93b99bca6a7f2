/*
 * Connects to Google Play Billing and keeps in-memory maps of products, store details and
 * purchases that are still pending. The flow runs in a fixed order: initialized() stores the
 * product definitions, startBillingConnection() connects, queryProductDetails() fetches store
 * details one definition at a time, and queryPurchases() loads owned purchases before the init
 * listener receives JSON for all products and subscriptions. After that, initiatePurchase() starts
 * the purchase UI. Every purchase outcome, and every owned-purchase query result, passes through
 * the single PurchasesUpdatedListener. That listener hands unacknowledged purchases to the caller,
 * and confirmPurchase() later consumes or acknowledges them.
 */
package jp.co.talsavex.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.xshield.dc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * One shared instance, normally reached through getInstance(), holds all billing state. Its maps
 * are filled by the asynchronous callbacks of the billing client and read by the purchase methods,
 * so a purchase can only be launched for products whose details have already been loaded.
 */
public class InAppBilling {

    /**
     * Receives two JSON strings built with Gson: the serialized ProductCollection of every known
     * product, and the serialized SubscriptionDetailsCollection.
     */
    public interface OnInAppBillingInitializeResponseListener {
        void onSucceed(String products, String unityPurchasingSubscriptions);
        void onFailure(String message);
    }

    /**
     * Used by startBillingConnection(). onSucceed can fire again after each automatic reconnect,
     * so implementations must tolerate repeated calls.
     */
    public interface OnStartBillingConnectionListener {
        void onSucceed();
        void onFailure(String message);
    }

    /**
     * Signals the end of the whole sequential details query chain, not of a single request.
     */
    public interface OnQueryProductDetailsListener {
        void onSucceed();
        void onFailure(String message);
    }

    /**
     * Called once per ProductDefinition queried. The lists may both be null when the store
     * returned no details for that definition.
     */
    public interface OnProductDetailsResponseListener {
        void onSucceed(ProductDefinition definition, List<Product> products, List<SubscriptionProductDetails> subscriptionProductDetails);
        void onFailure(String message);
    }

    /**
     * Only the consume failure path reports through this. confirmPurchase() uses it to retry.
     */
    public interface OnConfirmPurchaseListener {
        void onConsumeFailed();
    }

    /**
     * onProcessPurchase returns an int that is compared with PurchaseProcessingResult.COMPLETE's
     * value: if they match, the purchase is confirmed at once. onUpdateProductInfo is used for
     * purchases that are already acknowledged.
     */
    public interface OnProcessPurchaseListener {
        int onProcessPurchase(String product);
        void onUpdateProductInfo(String product);
    }

    /**
     * The second argument is a PurchaseFailureReason value. The first is the JSON of the affected
     * Product, or of the product currently being purchased.
     */
    public interface OnPurchaseFailedListener {
        void onPurchaseFailed(String product, int reason);
    }

    public interface OnPurchaseDeferredListener {
        void onPurchaseDeferred(String product);
    }

    /**
     * volatile is required so that the double-checked locking in getInstance() never publishes a
     * partly constructed instance to another thread.
     */
    private volatile static InAppBilling instance;
    /**
     * The arguments only take effect on the first call. Later calls return the existing instance
     * and ignore the arguments they are given.
     */
    public static InAppBilling getInstance(Activity activity, Context context, OnProcessPurchaseListener onProcessPurchaseListener) {
        if (instance == null) {
            synchronized (InAppBilling.class) {
                if (instance == null) {
                    instance = new InAppBilling(activity, context, onProcessPurchaseListener);
                }
            }
        }
        return instance;
    }
    /**
     * Set by initialized(). The purchase listener and initiatePurchase() call it without a null
     * check, so initialized() must run before any purchase update arrives.
     */
    private OnPurchaseFailedListener onPurchaseFailedListener;
    private OnPurchaseDeferredListener onPurchaseDeferredListener;
    /**
     * Set only when both owned-purchase queries have answered. It stops a reconnect from rerunning
     * the details and purchases chain.
     */
    private boolean isInitialized;
    /**
     * This flag and the next record which of the two queryPurchasesAsync calls has answered.
     * Initialization finishes when both are true, whatever order they arrive in.
     */
    private boolean isQueriedInappPurchases;
    private boolean isQueriedSubsPurchases;
    private Activity activity;
    private Context context;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Keyed by store id, which is the same as the Play product id. Filled from the details
     * responses, then updated in place with transaction info.
     */
    private HashMap<String, Product> productHashMap;
    private HashMap<String, SubscriptionProductDetails> subscriptionProductDetailsHashMap;
    /**
     * Holds the definitions still waiting to be queried. queryProductDetails() removes each entry
     * once it has answered, so after a full run this map is empty.
     */
    private HashMap<String, ProductDefinition> productDefinitionHashMap;
    /**
     * Raw store details keyed by product id. launchBillingFlow() needs these, so a product can
     * only be bought once its details query has succeeded.
     */
    private HashMap<String, ProductDetails> productDetailsHashMap;
    /**
     * Keyed by order id. Entries are added for unacknowledged purchased items. confirmPurchase()
     * looks them up by the product's transactionID, so that field must hold the same order id.
     */
    private HashMap<String, Purchase> pendingPurchaseHashMap;

    /**
     * Set by initiatePurchase() and confirmPurchase(). It is used as the failure payload whenever
     * a callback cannot tie the failure to a specific product.
     */
    private Product currentPurchasingProduct;

    /**
     * Product Hash Map にProductをセットする
     * @param product
     */
    private void setProductHashMap(Product product) {
        // A null product is ignored. A second product with the same storeId replaces the first
        // one.
        if (product == null) {
            return;
        }
        if (productHashMap == null) {
            productHashMap = new HashMap<String, Product>();
        }
        String productId = product.definition.storeId;
        productHashMap.put(productId, product);
    }

    /**
     * Subscription Product Details Hash Map にSubscriptionProductDetailsをセットする
     * @param subscriptionProduct
     */
    private void setSubscriptionProductDetailsHashMap(SubscriptionProductDetails subscriptionProduct) {
        // Keyed by productId, and a later entry with the same id overwrites the earlier one.
        if (subscriptionProduct == null) {
            return;
        }
        if (subscriptionProductDetailsHashMap == null) {
            subscriptionProductDetailsHashMap = new HashMap<String, SubscriptionProductDetails>();
        }
        String productId = subscriptionProduct.productId;
        subscriptionProductDetailsHashMap.put(productId, subscriptionProduct);
    }

    /**
     * コンストラクタ
     * @param activity
     * @param context
     * @param onProcessPurchaseListener
     */
    public InAppBilling(Activity activity, Context context, OnProcessPurchaseListener onProcessPurchaseListener) {
        // The purchase listener has to exist before the client is built, because the builder
        // registers it. Every store purchase update and every forwarded owned-purchase query
        // result goes through this listener.
        Logger.printLn(dc._͔ƌ͑ƒ(-1835239717));
        this.activity = activity;
        this.context = context;
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            // Handles one batch of purchases. When the code is OK, each purchase is routed by its
            // state and the method returns without a summary callback. Any other code produces
            // exactly one onPurchaseFailed call.
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                Logger.printLn(dc.ʏǯǏ(1425760452) + billingResult.getResponseCode());
                int responseCode = billingResult.getResponseCode();

                // UNKNOWN is never the value that gets reported: every branch that reaches a
                // callback first overwrites it with ERROR or USER_CANCELLED.
                PurchaseFailureReason purchaseFailureReason = PurchaseFailureReason.UNKNOWN;
                Gson gson = new Gson();
                String uProduct = "";
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (pendingPurchaseHashMap == null) {
                        pendingPurchaseHashMap = new HashMap<String, Purchase>();
                    }

                    for (Purchase purchase : list) {
                        Logger.printLn(dc.Ǔ_̑ɒ(-1329475507) + purchase.getPurchaseState());
                        Logger.printLn(dc.ˏ̓ɑ̒(-2085996890) + purchase.getOriginalJson());
                        // The receipt JSON wraps the purchase's original JSON and its signature.
                        // It is attached to every matching Product so the caller can verify the
                        // purchase.
                        GoogleReceipt receipt = new GoogleReceipt(purchase.getOriginalJson(), purchase.getSignature());
                        String receiptStr = gson.toJson(receipt);
                        String orderId = purchase.getOrderId();

                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // 購入済み
                            List<String> purchaseProducts = purchase.getProducts();
                            // A purchase with no product ids cannot be matched to any Product, so
                            // the failure is reported against the product currently being
                            // purchased.
                            if (purchaseProducts == null || purchaseProducts.size() == 0) {
                                Logger.printLn(dc.ȎɌɌȓ(-732530793));
                                purchaseFailureReason = PurchaseFailureReason.ERROR;
                                uProduct = gson.toJson(currentPurchasingProduct);
                                onPurchaseFailedListener.onPurchaseFailed(uProduct, purchaseFailureReason.getValue());
                            } else {
                                // Product ids that are not in productHashMap, for example because
                                // no details were loaded for them, are skipped without any
                                // callback.
                                for (String key : purchaseProducts) {
                                    Product product = productHashMap.get(key);
                                    if (product == null) {
                                        continue;
                                    }

                                    product.setTransactionInfo(orderId, receiptStr);
                                    productHashMap.put(key, product);
                                    uProduct = gson.toJson(product);
                                    // An already acknowledged purchase only needs its info
                                    // refreshed. No pending entry is stored for it, so
                                    // confirmPurchase() would find nothing for it.
                                    if (purchase.isAcknowledged()==true){
                                        onProcessPurchaseListener.onUpdateProductInfo(uProduct);
                                    }
                                    else{
                                        // The entry is stored before the caller is asked. This way
                                        // confirmPurchase() can find it whether it runs
                                        // immediately below or later, when the caller finishes
                                        // processing.
                                        pendingPurchaseHashMap.put(orderId, purchase);
                                        int ret=onProcessPurchaseListener.onProcessPurchase(uProduct);
                                        // Any other return value leaves the purchase in
                                        // pendingPurchaseHashMap until the caller calls
                                        // confirmPurchase() for this product.
                                        if (ret==PurchaseProcessingResult.COMPLETE.getValue()){
                                            Logger.printLn(dc.ʌǒȏ_(454664833));
                                            confirmPurchase(product);
                                        }
                                    }
                                }
                            }
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // 承認待ち
                            List<String> purchaseProducts = purchase.getProducts();
                            if (purchaseProducts == null || purchaseProducts.size() == 0) {
                                Logger.printLn(dc.ȎɌɌȓ(-732530793));
                                purchaseFailureReason = PurchaseFailureReason.ERROR;
                                uProduct = gson.toJson(currentPurchasingProduct);
                                onPurchaseFailedListener.onPurchaseFailed(uProduct, purchaseFailureReason.getValue());
                            } else {
                                // Pending purchases get transaction info and a deferred
                                // notification, but no entry in pendingPurchaseHashMap. They can
                                // only be confirmed after a later update reports them as
                                // PURCHASED.
                                for (String key : purchaseProducts) {
                                    Product product = productHashMap.get(key);
                                    if (product == null) {
                                        continue;
                                    }

                                    product.setTransactionInfo(orderId, receiptStr);
                                    productHashMap.put(key, product);

                                    uProduct = gson.toJson(product);
                                    onPurchaseDeferredListener.onPurchaseDeferred(uProduct);
                                }
                            }
                        }
                        else {
                            // Any state other than PURCHASED or PENDING, such as
                            // UNSPECIFIED_STATE, is reported as ERROR against the current product.
                            purchaseFailureReason = PurchaseFailureReason.ERROR;
                            uProduct = gson.toJson(currentPurchasingProduct);
                            onPurchaseFailedListener.onPurchaseFailed(uProduct, purchaseFailureReason.getValue());
                        }
                    }
                    // Returning here ensures that the single failure callback at the end runs only
                    // for response codes other than OK.
                    return;
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // ユーザーによって購入処理がキャンセル
                    purchaseFailureReason = PurchaseFailureReason.USER_CANCELLED;
                } else {
                    purchaseFailureReason = PurchaseFailureReason.ERROR;
                }

                // The payload starts as the current product. If the list carries purchases for
                // known products, the last matched product replaces it. For example, a list with
                // two known products reports only the second one.
                uProduct = gson.toJson(currentPurchasingProduct);
                if (list != null) {
                    for (Purchase purchase : list) {
                        GoogleReceipt receipt = new GoogleReceipt(purchase.getOriginalJson(), purchase.getSignature());
                        String receiptStr = gson.toJson(receipt);
                        String orderId = purchase.getOrderId();

                        for (String key : purchase.getProducts()) {
                            Product product = productHashMap.get(key);
                            if (product == null) {
                                continue;
                            }

                            product.setTransactionInfo(orderId, receiptStr);
                            productHashMap.put(key, product);
                            uProduct = gson.toJson(product);
                        }
                    }
                }
                // One failure callback per update, carrying USER_CANCELLED for a user cancellation
                // and ERROR for any other response code that is not OK.
                onPurchaseFailedListener.onPurchaseFailed( uProduct, purchaseFailureReason.getValue());
            }
        };

        // 一回限りの商品の保留中購入を有効にする
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        // Pending purchases for one-time products must be enabled when the client is built.
        // Without this, purchases in the PENDING state would never reach the PENDING branch of the
        // listener.
        this.billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases(params).build();
    }

    /**
     * 問い合わせ項目のコレクションを指定しIAP機能を初期化する
     * @param onInAppBillingInitializeResponseListener
     * @param onPurchaseFailedListener
     * @param onPurchaseDeferredListener
     * @param builder
     */
    public void initialized(OnInAppBillingInitializeResponseListener onInAppBillingInitializeResponseListener, OnPurchaseFailedListener onPurchaseFailedListener, OnPurchaseDeferredListener onPurchaseDeferredListener, GoogleBillingBuilder builder) {
        // Each call resets both query flags and isInitialized. It then rebuilds the definitions
        // map, so a second call reruns the full chain from scratch. If the builder contains a
        // duplicate storeId, the last definition wins.
        Logger.printLn("[InAppBilling.initialized] 初期化開始");
        isInitialized = false;
        isQueriedInappPurchases = false;
        isQueriedSubsPurchases = false;
        // These listeners are saved before connecting. Purchase updates can arrive as soon as the
        // client is connected, and the listener dereferences them.
        this.onPurchaseFailedListener = onPurchaseFailedListener;
        this.onPurchaseDeferredListener = onPurchaseDeferredListener;
        this.productDefinitionHashMap = new HashMap<String, ProductDefinition>();

        // A null builder or a null product list leaves the map empty. queryProductDetails() then
        // reports failure, and the init listener's onFailure is called.
        if (builder != null && builder.products != null) {
            for (ProductDefinition definition : builder.products) {
                Logger.printLn(dc._͔ƌ͑ƒ(-1835253293) + definition.id + dc._͔ƌ͑ƒ(-1835171045) + definition.productType + dc.Ɏȏ̑̌(-1719088966) + definition.storeId);
                productDefinitionHashMap.put(definition.storeId, definition);
            }
        }

        startBillingConnection(new OnStartBillingConnectionListener() {
            @Override
            public void onSucceed() {
                Logger.printLn(dc.Ǔ_̑ɒ(-1329585803));
                // Reconnects call this same onSucceed again. Once both purchase queries have
                // completed, the guard skips the chain, so the init listener is not called a
                // second time.
                if (!isInitialized) {
                    OnQueryProductDetailsListener onQueryProductDetailsListener = new OnQueryProductDetailsListener() {
                        @Override
                        public void onSucceed() {
                            Logger.printLn(dc.Ǔ͍̑͑(-464798912));
                            queryPurchases(onInAppBillingInitializeResponseListener);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            Logger.printLn(dc.Ǔ͍̑͑(-464894808) + errorMessage);
                            onInAppBillingInitializeResponseListener.onFailure(errorMessage);
                        }
                    };
                    // The chain is sequential: owned purchases are queried only after every
                    // definition's details have arrived, because those purchases are matched
                    // against productHashMap.
                    queryProductDetails(onQueryProductDetailsListener);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.printLn(dc._͔ƌ͑ƒ(-1835241573) + errorMessage);
                onInAppBillingInitializeResponseListener.onFailure(errorMessage);
            }
        });
    }

    /**
     * Google Play Store へ接続します
     * 接続成功後、BillingClientの利用が可能となる
     * @param onStartBillingConnectionListener
     */
    public void startBillingConnection(OnStartBillingConnectionListener onStartBillingConnectionListener) {
        // Only an OK setup result counts as success. Any other code is turned into an error
        // message that includes the numeric response code.
        Logger.printLn(dc._͔ƌ͑ƒ(-1835253061));
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // 切断時は startConnection を再度呼び出してリトライする（回数制限なし）
                Logger.printLn(dc._͔ƌ͑ƒ(-1835242605));

                // The same listener object is passed on, so its onSucceed or onFailure can run
                // again after each reconnect.
                startBillingConnection(onStartBillingConnectionListener);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Logger.printLn(dc.ʌǒȏ_(454578617) + responseCode);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onStartBillingConnectionListener.onSucceed();

                } else {
                    String errorMessage = dc.Ǔ͍̑͑(-464801504) + responseCode + dc.ʌǒȏ_(454579521);
                    onStartBillingConnectionListener.onFailure(errorMessage);
                }
            }
        });
    }

    /**
     * Product Id hash Map(productDefinitionHashMap) の情報から各定義を元に Product クラスを生成し、
     * productHashMap に登録する
     * @param onQueryProductDetailsListener
     */
    private void queryProductDetails(OnQueryProductDetailsListener onQueryProductDetailsListener) {
        // Queries one definition per request. The listener removes each answered definition and
        // starts the next, until the map is empty. For definitions A, B and C: one is queried,
        // then removed, then the next, and after the third removal onSucceed fires. A failure
        // stops the chain and leaves the unqueried definitions in the map.
        Logger.printLn(dc.ʌǒȏ_(454589761));

        // With no definitions, nothing can be queried, and the failure is reported right away.
        if (productDefinitionHashMap == null || productDefinitionHashMap.size() <= 0) {
            onQueryProductDetailsListener.onFailure( dc.Ǔ_̑ɒ(-1329594027));
            return;
        }

        if (productDetailsHashMap != null) {
            productDetailsHashMap.clear();
        }
        // A fresh map replaces the old one, so details from an earlier initialization are dropped.
        productDetailsHashMap = new HashMap<String, ProductDetails>();

        OnProductDetailsResponseListener productDetailsResponseListener = new OnProductDetailsResponseListener() {
            @Override
            public void onSucceed(ProductDefinition definition, List<Product> products, List<SubscriptionProductDetails> subscriptionProductDetailsList) {
                // Both lists may be null when the store returned no details. The definition is
                // still removed below, so the chain keeps moving.
                if (products != null) {
                    for (Product product : products) {
                        setProductHashMap(product);
                    }
                }
                if (subscriptionProductDetailsList != null) {
                    for (SubscriptionProductDetails subscriptionProductDetails : subscriptionProductDetailsList) {
                        setSubscriptionProductDetailsHashMap(subscriptionProductDetails);
                    }
                }

                // Removing the definition before picking the next key guarantees progress. Without
                // this, the same definition would be queried forever.
                productDefinitionHashMap.remove(definition.storeId);

                if (productDefinitionHashMap != null && productDefinitionHashMap.size() > 0) {
                    List<String> keys = new ArrayList<String>(productDefinitionHashMap.keySet());
                    ProductDefinition productDefinition = productDefinitionHashMap.get(keys.get(0));
                    // Passing this reuses the same listener, which keeps removing entries until
                    // the map is empty.
                    queryProductDetailsAsync(productDefinition, this);
                } else {
                    onQueryProductDetailsListener.onSucceed();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                onQueryProductDetailsListener.onFailure(errorMessage);
            }
        };

        // HashMap key order is arbitrary, so definitions are queried in no particular order.
        List<String> keys = new ArrayList<String>(productDefinitionHashMap.keySet());
        ProductDefinition productDefinition = productDefinitionHashMap.get(keys.get(0));
        queryProductDetailsAsync(productDefinition, productDetailsResponseListener);
    }

    /**
     * 指定した問い合わせパラメーターで購入可能なアイテムを問い合わせる
     * @param productDefinition
     * @param onProductDetailsResponseListener
     */
    private void queryProductDetailsAsync(ProductDefinition productDefinition, OnProductDetailsResponseListener onProductDetailsResponseListener) {
        // Builds a request for one product id and type, taken from the definition, and converts
        // the store's answer into Product and SubscriptionProductDetails objects for the listener.
        Logger.printLn(dc.Ǔ͍̑͑(-464806824));

        String productId = productDefinition.storeId;
        String productType = productDefinition.getProductTypeString();
        Logger.printLn(dc.ȎɌɌȓ(-732452465) + productId + dc.ȎɌɌȓ(-732453329) + productType);

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.printLn(dc.Ɏȏ̑̌(-1719063798) + responseCode);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                    // An empty result still counts as success so the chain continues, but this id
                    // never enters productHashMap or productDetailsHashMap.
                    if (productDetailsList == null || productDetailsList.isEmpty() == true) {
                        Logger.printLn(dc.ˏ̓ɑ̒(-2085891202));
                        onProductDetailsResponseListener.onSucceed(productDefinition, null, null);
                        return;
                    }

                    List<Product> productList = new ArrayList<Product>();
                    List<SubscriptionProductDetails> subscriptionProductDetailsList = new ArrayList<SubscriptionProductDetails>();

                    if (productDetailsList != null) {
                        for (ProductDetails productDetails : productDetailsList) {
                            Logger.printLn(dc.Ǔ͍̑͑(-464800328) + productDetails.getProductId());
                            Logger.printLn(dc.Ǔ͍̑͑(-464802856) + productDetails.getName());

                            // Stored here so launchBillingFlow() can later build its purchase
                            // parameters from the raw details.
                            productDetailsHashMap.put(productDetails.getProductId(), productDetails);

                            String localePrice = "";
                            String currencyCode = "";
                            long priceAmountMicros = 0;

                            // Prices are taken from the one-time offer first. Subscription pricing
                            // phases then overwrite them, so the last phase of the last offer
                            // wins. priceAmountMicros is in millionths of the currency unit, so a
                            // price of 1.99 is 1990000.
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                            if (oneTimePurchaseOfferDetails != null) {
                                localePrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                                currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                                priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                            }

                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
                            if (subscriptionOfferDetailsList != null) {
                                for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                                    ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
                                    if (pricingPhases == null) {
                                        continue;
                                    }

                                    List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                                    if (pricingPhaseList == null) {
                                        continue;
                                    }
                                    // Each phase overwrites the previous one. With a trial phase
                                    // followed by a recurring phase, only the recurring phase's
                                    // price remains.
                                    for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                        localePrice = pricingPhase.getFormattedPrice();
                                        currencyCode = pricingPhase.getPriceCurrencyCode();
                                        priceAmountMicros = pricingPhase.getPriceAmountMicros();
                                    }
                                }
                            }

                            String title = productDetails.getTitle();
                            String name = productDetails.getName();
                            String description = productDetails.getDescription();

                            ProductMetadata metadata = new ProductMetadata(localePrice, title, description, currencyCode, priceAmountMicros);
                            // The definition is found by the returned product id. This works
                            // because definitions are keyed by storeId and the query used that
                            // storeId, and the current definition is only removed after this
                            // callback finishes.
                            Product product = new Product(productDefinitionHashMap.get(productDetails.getProductId()), metadata, "", false, "", true);
                            productList.add(product);

                            // Only details whose product type equals this value get an additional
                            // SubscriptionProductDetails entry, which carries all of their offer
                            // details. launchBillingFlow() and the second query in
                            // queryPurchases() use the same value.
                            if (productDetails.getProductType().equals(dc._͔ƌ͑ƒ(-1835237813)) == true) {
                                SubscriptionProductDetails subscriptionProductDetails = new SubscriptionProductDetails(productDetails.getProductId(), productDefinition.productType, title, name, description, subscriptionOfferDetailsList);
                                subscriptionProductDetailsList.add(subscriptionProductDetails);
                            }
                        }
                        // The product list can contain products of both kinds, while the
                        // subscription list holds only the products that matched the type check
                        // above.
                        onProductDetailsResponseListener.onSucceed(productDefinition, productList, subscriptionProductDetailsList);
                    }
                } else {
                    // The error message combines the response code and the store's debug message,
                    // and it ends the whole details chain.
                    String errorMessage = dc.Ǔ͍̑͑(-464801504) + responseCode + dc._͔ƌ͑ƒ(-1835698917) + debugMessage;
                    onProductDetailsResponseListener.onFailure(errorMessage);
                }
            }
        };

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Launch the billing flow for product purchase
     * @param productID
     */
    private BillingResult launchBillingFlow(String productID) {
        // Returns either the client's immediate launch result or an ERROR result it builds itself
        // when no details are cached. The purchase outcome itself arrives later through
        // purchasesUpdatedListener.
        Logger.printLn(dc.Ɏȏ̑̌(-1719060254) + productID);

        ProductDetails productDetails = productDetailsHashMap.get(productID);
        if (productDetails == null) {
            Logger.printLn(dc.Ɏȏ̑̌(-1719073174) + productID);
            // If the details are missing, no purchase UI is shown. initiatePurchase() turns this
            // ERROR code into a failure callback.
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build();
        }
        ProductDetailsParams productDetailsParams;
        if (productDetails.getProductType().equals(dc._͔ƌ͑ƒ(-1835237813)) == true) {
            String offerToken = "";
            // When several offers exist, the token of the last offer is used. For example, with
            // two offers the second one's token is sent.
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : productDetails.getSubscriptionOfferDetails()) {
                Logger.printLn(dc.ʌǒȏ_(454589377) + subscriptionOfferDetails.getOfferToken());
                offerToken = subscriptionOfferDetails.getOfferToken();
            }
            productDetailsParams = ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build();
        }
        else{
            productDetailsParams = ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
        }
        ArrayList<ProductDetailsParams> productDetailsParamsList = new ArrayList<ProductDetailsParams>();
        productDetailsParamsList.add(productDetailsParams);
        // The flow always carries exactly one product.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        // Launch the billing flow
        return billingClient.launchBillingFlow(this.activity, billingFlowParams);
    }

    /**
     * Product をの購入を承認する。
     *
     * @param purchase
     * @param onConfirmPurchaseListener
     */
    private void consumeAsync(Purchase purchase, OnConfirmPurchaseListener onConfirmPurchaseListener) {
        // Chooses the confirmation call from the product type in productHashMap. It falls back to
        // INAPP when no id matches, and the last known product wins when several match. INAPP
        // purchases are consumed. SUBS purchases are acknowledged only if they are purchased and
        // not yet acknowledged. Any other type does nothing.
        Logger.printLn(dc.Ǔ͍̑͑(-464804216) + purchase.getOrderId() + dc.Ǔ͍̑͑(-464804792) + purchase.getPurchaseState());

        // 渡された purchase オブジェクトに対応した productType を取得する
        int productTypeValue = ProductType.INAPP.getValue();
        // Product type values come from the definition the caller supplied, not from the store.
        for (String productId : purchase.getProducts()) {
            Product product = productHashMap.get(productId);
            if (product != null) {
                productTypeValue = product.definition.productType;
            }
        }

        // 購入トランザクションを承認
        if (productTypeValue == ProductType.INAPP.getValue()) {
            // 消費型アイテムの購入を消費し、成功時は pendingPurchaseHashMap から取り除く
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // The purchase token identifies the purchase that gets consumed. This listener decides
            // whether the entry leaves the pending map or a retry is requested.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    Logger.printLn(dc.Ǔ͍̑͑(-464802040) + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.printLn("[InAppBilling.ConsumeResponseListener onConsumeResponse] 消費アイテムの購入の承認に成功");
                        // Removing the entry only after a successful consume means that a failed
                        // consume leaves it available for the retry made through
                        // confirmPurchase().
                        pendingPurchaseHashMap.remove(purchase.getOrderId());
                    } else {
                        Logger.printLn("[InAppBilling.ConsumeResponseListener onConsumeResponse] 消費アイテムの購入の承認に 失敗");
                        // The retry listener in confirmPurchase() decides whether to try again.
                        onConfirmPurchaseListener.onConsumeFailed();
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        } else if (productTypeValue == ProductType.SUBS.getValue()) {
            // 定期購読注文の承認
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An already acknowledged subscription needs no call. The store reports the
                // acknowledgement result, which is only logged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Logger.printLn("[InAppBilling.AcknowledgePurchaseResponseListener onAcknowledgePurchaseResponse] 消費不可アイテムの購入の承認に成功");
                            } else {
                                Logger.printLn("[InAppBilling.AcknowledgePurchaseResponseListener onAcknowledgePurchaseResponse] 消費不可アイテムの購入の承認に失敗");
                            }
                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }
            }
        }
    }

    /**
     * Google Play が保持している購入情報を inapp/subs 両方取得する
     * @param onInAppBillingInitializeResponseListener
     */
    public void queryPurchases(OnInAppBillingInitializeResponseListener onInAppBillingInitializeResponseListener) {
        // Starts both owned-purchase queries at once. Their responses can arrive in either order,
        // and queryPurchasesAsync() uses the two flags to call the init listener only when both
        // have answered.
        Logger.printLn(dc.ʌǒȏ_(454588345));
        isQueriedInappPurchases = false;
        isQueriedSubsPurchases = false;
        queryPurchasesAsync(dc.ʏǯǏ(1425147588), purchasesUpdatedListener, onInAppBillingInitializeResponseListener);
        queryPurchasesAsync(dc._͔ƌ͑ƒ(-1835237813), purchasesUpdatedListener, onInAppBillingInitializeResponseListener);
    }

    /**
     * 指定した種別の購入情報をGoogle Play から取得する
     * @param productType
     */
    private void queryPurchasesAsync(String productType, PurchasesUpdatedListener purchasesUpdatedListener, OnInAppBillingInitializeResponseListener onInAppBillingInitializeResponseListener) {
        // Attaches the transaction info of owned purchases to known products and records which
        // query answered. When both have answered, it sends the product and subscription
        // collections to the init listener. It then forwards the same result to the purchase
        // listener, so unacknowledged purchases are processed just as a new purchase would be.
        Logger.printLn(dc.Ɏȏ̑̌(-1719070934) + productType);

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Logger.printLn(dc.Ǔ͍̑͑(-464802312) + billingResult.getResponseCode());
                Gson gson = new Gson();

                // Purchases without product ids, or with ids that are not in productHashMap, are
                // skipped and add no transaction info.
                for (Purchase purchase : list) {
                    List<String> products = purchase.getProducts();
                    if (products == null || products.size() == 0) {
                        continue;
                    }

                    GoogleReceipt receipt = new GoogleReceipt(purchase.getOriginalJson(), purchase.getSignature());
                    String receiptStr = gson.toJson(receipt);
                    String orderId = purchase.getOrderId();

                    for (String purchaseProduct : products) {
                        Product product = productHashMap.get(purchaseProduct);
                        if (product == null) {
                            continue;
                        }
                        product.setTransactionInfo(orderId, receiptStr);
                        productHashMap.put(purchaseProduct, product);
                    }
                }

                // The type string is compared against the two values used in queryPurchases(). Any
                // other type sets neither flag, and initialization cannot finish.
                if (productType.equals(dc.ʏǯǏ(1425147588)) == true) {
                    isQueriedInappPurchases = true;
                } else if (productType.equals(dc._͔ƌ͑ƒ(-1835237813)) == true) {
                    isQueriedSubsPurchases = true;
                }

                // Only the second response reaches this block. That response serializes the
                // collections, after both queries have attached their transaction info.
                if (isQueriedInappPurchases && isQueriedSubsPurchases) {
                    isInitialized = true;

                    ProductCollection collection = new ProductCollection();
                    // With no products, collection.all is not assigned, and the JSON reflects the
                    // default of ProductCollection.
                    if (productHashMap != null && productHashMap.size() > 0) {
                        Collection<Product> productValues = productHashMap.values();
                        collection.all = productValues.toArray(new Product[productValues.size()]);
                    }
                    SubscriptionDetailsCollection subscriptionDetails = new SubscriptionDetailsCollection();
                    if (subscriptionProductDetailsHashMap != null && subscriptionProductDetailsHashMap.size() > 0) {
                        Collection<SubscriptionProductDetails> subscriptionProductDetailsValues = subscriptionProductDetailsHashMap.values();
                        subscriptionDetails.all = subscriptionProductDetailsValues.toArray(new SubscriptionProductDetails[subscriptionProductDetailsValues.size()]);
                    }

                    String uProducts = gson.toJson(collection);
                    String unitySubscriptionPurchases = gson.toJson(subscriptionDetails);
                    onInAppBillingInitializeResponseListener.onSucceed(uProducts, unitySubscriptionPurchases);
                }
                // The result is forwarded even before initialization completes, and with the
                // query's own response code. A failed query therefore reaches the listener's
                // failure branch and reports onPurchaseFailed.
                purchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
            }
        };

        billingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Product の購入を開始します
     * @param product    購入する Product クラス
     */
    public void initiatePurchase(Product product) {
        // Only failures to launch are reported here. A cancellation or error inside the purchase
        // UI arrives later through the purchase listener. USER_CANCELED maps to USER_CANCELLED,
        // and every other code, including the ERROR for missing details, maps to UNKNOWN.
        Logger.printLn(dc.ȎɌɌȓ(-732454065) + product.definition.storeId);
        // Recording the product first lets the purchase listener report failures that carry no
        // product ids against the right item.
        currentPurchasingProduct = product;

        BillingResult billingResult = launchBillingFlow(product.definition.storeId);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            PurchaseFailureReason reason = PurchaseFailureReason.UNKNOWN;
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                reason = PurchaseFailureReason.USER_CANCELLED;
            }

            String uProduct = new Gson().toJson(product);
            onPurchaseFailedListener.onPurchaseFailed(uProduct, reason.getValue());
        }
    }

    /**
     * Product をの購入を承認する。
     * @param product
     */
    public void confirmPurchase(Product product) {
        // The pending purchase is found by the product's transactionID, which must equal an order
        // id that the purchase listener stored. If nothing is found, only a log line is written.
        Logger.printLn(dc.ȎɌɌȓ(-732453417) + product.transactionID);
        // This makes any later failure report without product ids refer to the item being
        // confirmed.
        currentPurchasingProduct = product;

        Purchase purchase = pendingPurchaseHashMap.get(product.transactionID);
        if (purchase == null) {
            Logger.printLn("[InAppBilling.confirmPurchase] purchase is null.");
            return;
        }

        // Each failed consume calls confirmPurchase() again. Because the entry is still in the
        // pending map, the retry finds the same purchase.
        OnConfirmPurchaseListener onConfirmPurchaseListener = new OnConfirmPurchaseListener() {
            @Override
            public void onConsumeFailed() {
                Logger.printLn( dc.ˏ̓ɑ̒(-2085889442));

                // A retry is made only while the client is connected, and there is no retry limit.
                // Once the client disconnects, retries stop until the caller calls
                // confirmPurchase() again.
                int connectionState = billingClient.getConnectionState();
                if (connectionState == BillingClient.ConnectionState.CONNECTED) {
                    confirmPurchase(product);
                }
            }
        };

        consumeAsync(purchase, onConfirmPurchaseListener);
    }
}
