/*
 * Does the host's part for the billing plugin, as the game's scripts would, with the app under
 * Robolectric: a bridge that prints each callback, initialize with a product list given as JSON,
 * a purchase, a confirm and a query. The device here has the Play Store app installed.
 * Run: mvn -q test -Dtest=BillingExample
 */
package com.talsavex.lastcloudiaen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import jp.co.talsavex.billing.GoogleBilling;
import jp.co.talsavex.billing.GoogleBillingJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);

        GoogleBilling billing = new GoogleBilling(new GoogleBillingJavaBridge() {
            public void OnInitialized(String products, String subscriptions) {
                System.out.println("OnInitialized " + products + " " + subscriptions);
            }

            public void OnInitializeFailed(String message) {
                System.out.println("OnInitializeFailed " + message);
            }

            public int ProcessPurchase(String product) {
                System.out.println("ProcessPurchase " + product);
                return 0;
            }

            public void UpdateProductInfo(String product) {
                System.out.println("UpdateProductInfo " + product);
            }

            public void OnPurchaseFailed(String product, int reason) {
                System.out.println("OnPurchaseFailed " + reason + " " + product);
            }

            public void OnDeferred(String product) {
                System.out.println("OnDeferred " + product);
            }
        });
        String gem = "{\"definition\":{\"id\":\"gem\",\"productType\":0,\"storeId\":\"gem_100\"}}";
        System.out.println("> initialize");
        billing.initialize(activity, "{\"products\":[{\"id\":\"gem\",\"productType\":0,\"storeId\":\"gem_100\"},"
                + "{\"id\":\"vip\",\"productType\":1,\"storeId\":\"vip_month\"}]}", false);
        System.out.println("> initiatePurchase " + gem);
        billing.initiatePurchase(gem);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> confirmPurchase " + gem);
        billing.confirmPurchase(gem);
        System.out.println("> queryPurchases");
        billing.queryPurchases();
    }
}
