/*
 * Keeps a NetworkMonitor's transportType current as the default network changes: 0 when it is
 * lost, 1 for cellular and 2 for any other transport.
 */
package com.unity3d.player.platform;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor monitor;

    public NetworkStateCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        monitor.transportType = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 1 : 2;
    }

    @Override
    public void onLost(Network network) {
        monitor.transportType = 0;
    }
}
