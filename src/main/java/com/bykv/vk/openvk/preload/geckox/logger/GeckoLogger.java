/*
 * The preload module's log: each message and its values, joined, go to the Android log under the
 * given tag.
 */
package com.bykv.vk.openvk.preload.geckox.logger;

import android.text.TextUtils;
import android.util.Log;

public final class GeckoLogger {
  public static void d(String tag, Object... messages) {
    Log.d(tag, TextUtils.join(" ", messages));
  }

  public static void w(String tag, String message, Throwable t) {
    Log.w(tag, message, t);
  }
}
