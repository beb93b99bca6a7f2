/*
 * A back-navigation callback that BackDispatcherHelper registers with a dispatcher.
 */
package com.unity3d.player.platform;

import android.window.OnBackInvokedCallback;

public interface BackCallback extends OnBackInvokedCallback {
}
