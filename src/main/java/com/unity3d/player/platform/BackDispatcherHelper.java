/*
 * Static helpers around the platform back-navigation dispatcher: getDispatcher resolves the
 * dispatcher of an Activity or a Dialog, and the other two methods add a BackCallback to it or
 * remove one. Pass unregisterCallback the same callback instance that was registered.
 */
package com.unity3d.player.platform;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedDispatcher;

import com.xshield.dc;

public abstract class BackDispatcherHelper {

    public static OnBackInvokedDispatcher getDispatcher(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object).getOnBackInvokedDispatcher();
        } else if (object instanceof Dialog) {
            return ((Dialog) object).getOnBackInvokedDispatcher();
        } else {
            // Any other type fails at once with the runtime class name in the message; a null
            // argument throws NullPointerException from getClass instead.
            throw new IllegalArgumentException(dc.ȎɌɌȓ(-732053393) + object.getClass().getName() + dc.ʏǯǏ(1425071852));
        }
    }

    public static void registerCallback(OnBackInvokedDispatcher dispatcher, int priority, BackCallback callback) {
        // Callbacks with higher priority values are offered the back event first.
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public static void unregisterCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
