/*
 * Tracks the device's default network. The constructor records an initial transport code and
 * registers a callback for default-network changes, and unregister removes it. Codes are 0 for no
 * usable network, 1 for cellular and 2 for any other transport. NetworkStateCallback is
 * constructed with this monitor.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.xshield.dc;

public final class NetworkMonitor {

    public int transportType = 0;
    public final NetworkStateCallback callback = new NetworkStateCallback(this);
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(dc.ˏ̓ɑ̒(-2088591258));
        // Without the service, nothing is registered and transportType stays 0; unregister checks
        // the same null.
        if (connectivityManager == null) {
            Logger.Log(Log.ERROR, dc.ˏ̓ɑ̒(-2086559786));
            return;
        }
        int initialTransport = 0;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // An active network that reports no capabilities is treated as no network and keeps
            // code 0.
            if (networkCapabilities != null) {
                // Every transport other than cellular gives 2.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    initialTransport = 1;
                } else {
                    initialTransport = 2;
                }
            }
        }
        transportType = initialTransport;
        // The callback field is final and created together with the monitor, so unregister always
        // removes the same instance registered here.
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    public final void unregister() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }
}
