/*
 * Drives GoogleBilling through initialization, purchase, pending and confirm flows against
 * Robolectric's Play Store and billing setup, recording every bridge callback as a string in
 * calls. Each string starts with the callback name and ends in JSON, which product() and the split
 * helpers parse back. The InAppBilling singleton is cleared before each test so nothing carries
 * over. Store purchase updates are pushed straight into the plugin's purchasesUpdatedListener, and
 * processResult decides what ProcessPurchase answers.
 */
package jp.co.talsavex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

    /**
     * Defines two products: gem with productType 0 and vip with productType 1, which the
     * type-string test maps to inapp and subs.
     */
    private static final String PRODUCTS = "{\"products\":[{\"id\":\"gem\",\"productType\":0,\"storeId\":\"gem_100\"},"
            + "{\"id\":\"vip\",\"productType\":1,\"storeId\":\"vip_month\"}]}";

    private final List<String> calls = new ArrayList<>();
    /**
     * Defaults to PENDING, so delivered purchases stay unconfirmed until a test changes this or
     * calls confirmPurchase.
     */
    private int processResult = PurchaseProcessingResult.PENDING.getValue();
    private Activity activity;
    private GoogleBilling billing;

    @Before
    public void setUp() throws Exception {
        // The singleton field is reset by reflection; without this, plugin state from an earlier
        // test would carry over.
        Field instance = InAppBilling.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new GoogleBilling(new GoogleBillingJavaBridge() {
            public void OnInitialized(String products, String subscriptions) {
                calls.add("OnInitialized " + products + " " + subscriptions);
            }

            public void OnInitializeFailed(String message) {
                calls.add("OnInitializeFailed " + message);
            }

            // Records the product and answers with processResult, which tells the plugin whether
            // the purchase is finished.
            public int ProcessPurchase(String product) {
                calls.add("ProcessPurchase " + product);
                return processResult;
            }

            public void UpdateProductInfo(String product) {
                calls.add("UpdateProductInfo " + product);
            }

            public void OnPurchaseFailed(String product, int reason) {
                calls.add("OnPurchaseFailed " + reason + " " + product);
            }

            public void OnDeferred(String product) {
                calls.add("OnDeferred " + product);
            }
        });
    }

    private void installPlayStore() {
        // Billing needs the Play Store package installed, and initializeFailures shows that
        // initialization fails without it.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
    }

    private Product[] initialize() {
        installPlayStore();
        billing.initialize(activity, PRODUCTS, true);
        // The callback string is the name, the products and the subscriptions joined by spaces.
        // The JSON holds no spaces, so the second token is the product collection.
        String last = calls.get(calls.size() - 1);
        assertTrue(last, last.startsWith("OnInitialized "));
        return new Gson().fromJson(last.split(" ")[1], ProductCollection.class).all;
    }

    /** Hands the plugin a purchase as the store would after a payment; only tests can. */
    private void deliver(String productId, int state, boolean acknowledged) throws Exception {
        Field field = InAppBilling.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        // With null arguments, getInstance is expected to return the plugin that initialize
        // already created.
        Object plugin = InAppBilling.getInstance(null, null, null);
        // The purchase carries one product id, the given state and acknowledged flag, and the
        // fixed order id GPA.1 and token token-1 that later checks look for.
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"" + productId + "\"],\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"token-1\"}";
        ((PurchasesUpdatedListener) field.get(plugin)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase(json, "sig")));
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("GoogleBilling").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static Product product(String json) {
        // Drops the callback name and everything before the first brace, then parses the rest as a
        // Product.
        return new Gson().fromJson(json.substring(json.indexOf('{')), Product.class);
    }

    @Test
    public void initializeQueriesDetailsAndReportsProducts() {
        Product[] products = initialize();
        // Only OnInitialized is called, each title equals its store id under the test billing
        // setup, and the subscriptions part is an empty collection.
        assertEquals(1, calls.size());
        assertEquals(2, products.length);
        for (Product p : products) {
            assertEquals(p.definition.storeId, p.metadata.localizedTitle);
            assertTrue(p.availableToPurchase);
        }
        assertTrue(calls.get(0).endsWith(" {\"all\":[]}"));
    }

    @Test
    public void initializeFailures() {
        // Without the Play Store, initialization fails; with the Play Store but no products, it
        // fails as well.
        billing.initialize(activity, PRODUCTS, false);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("OnInitializeFailed "));

        installPlayStore();
        billing.initialize(activity, "{\"products\":[]}", false);
        assertEquals(2, calls.size());
        assertTrue(calls.get(1).startsWith("OnInitializeFailed "));
    }

    @Test
    public void unpaidPurchaseFails() {
        Product gem = initialize()[0];
        calls.clear();
        // The purchase result comes on the main looper, so nothing is recorded until the looper is
        // idled. Then a USER_CANCELLED failure arrives for the same store id.
        billing.initiatePurchase(new Gson().toJson(gem));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("OnPurchaseFailed " + PurchaseFailureReason.USER_CANCELLED.getValue() + " "));
        assertEquals(gem.definition.storeId, product(calls.get(0)).definition.storeId);
    }

    @Test
    public void purchaseWithoutDetailsFailsAtOnce() {
        initialize();
        calls.clear();
        // An unknown store id has no queried details, so an UNKNOWN failure is reported at once.
        billing.initiatePurchase("{\"definition\":{\"id\":\"x\",\"productType\":0,\"storeId\":\"unknown\"}}");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("OnPurchaseFailed " + PurchaseFailureReason.UNKNOWN.getValue() + " "));
    }

    @Test
    public void completedPurchaseIsProcessedAndConfirmedAtOnce() throws Exception {
        initialize();
        calls.clear();
        // With COMPLETE, the only callback is ProcessPurchase, carrying the order id and a receipt
        // that holds the token, and the consumable success message is logged without a confirm
        // call.
        processResult = PurchaseProcessingResult.COMPLETE.getValue();
        deliver("gem_100", Purchase.PurchaseState.PURCHASED, false);
        assertEquals(1, calls.size());
        Product processed = product(calls.get(0));
        assertEquals("GPA.1", processed.transactionID);
        assertTrue(processed.receipt.contains("token-1"));
        assertTrue(logged("消費アイテムの購入の承認に成功"));
    }

    @Test
    public void pendingAndAcknowledgedPurchases() throws Exception {
        initialize();
        calls.clear();
        // PENDING gives OnDeferred, an already acknowledged purchase only updates product info
        // with its order id, and an unspecified state fails with ERROR.
        deliver("gem_100", Purchase.PurchaseState.PENDING, false);
        deliver("vip_month", Purchase.PurchaseState.PURCHASED, true);
        deliver("vip_month", Purchase.PurchaseState.UNSPECIFIED_STATE, false);
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).startsWith("OnDeferred "));
        assertEquals("gem_100", product(calls.get(0)).definition.storeId);
        assertTrue(calls.get(1).startsWith("UpdateProductInfo "));
        Product updated = product(calls.get(1));
        assertEquals("vip_month", updated.definition.storeId);
        assertEquals("GPA.1", updated.transactionID);
        assertTrue(calls.get(2).startsWith("OnPurchaseFailed " + PurchaseFailureReason.ERROR.getValue() + " "));
    }

    @Test
    public void confirmConsumesInAppAndAcknowledgesSubscription() throws Exception {
        initialize();
        deliver("gem_100", Purchase.PurchaseState.PURCHASED, false);
        // The last call is gem's ProcessPurchase, and its JSON goes back into confirmPurchase. The
        // in-app product is consumed and the subscription is acknowledged, and each logs its own
        // success message.
        String gem = calls.get(calls.size() - 1);
        assertTrue(gem.startsWith("ProcessPurchase "));
        billing.confirmPurchase(gem.substring(gem.indexOf('{')));
        assertTrue(logged("消費アイテムの購入の承認に成功"));

        deliver("vip_month", Purchase.PurchaseState.PURCHASED, false);
        String vip = calls.get(calls.size() - 1);
        billing.confirmPurchase(vip.substring(vip.indexOf('{')));
        assertTrue(logged("消費不可アイテムの購入の承認に成功"));

        // An order id with no stored purchase is logged as "purchase is null".
        billing.confirmPurchase("{\"transactionID\":\"GPA.unknown\"}");
        assertTrue(logged("purchase is null"));
    }

    @Test
    public void queryPurchasesReportsAgain() {
        initialize();
        calls.clear();
        // A fresh query reports both products again in a single call.
        billing.queryPurchases();
        assertEquals(1, calls.size());
        assertEquals(2, new Gson().fromJson(calls.get(0).split(" ")[1], ProductCollection.class).all.length);
    }

    @Test
    public void productTypeStrings() {
        ProductDefinition definition = new ProductDefinition();
        ProductInfo info = new ProductInfo();
        // Only type 1 maps to subs; 0, 2 and -1 all give inapp, for both classes.
        for (int type : new int[] {0, 1, 2, -1}) {
            definition.productType = type;
            info.productType = type;
            String expected = type == 1 ? "subs" : "inapp";
            assertEquals(expected, definition.getProductTypeString());
            assertEquals(expected, info.getProductTypeString());
        }
    }
}
