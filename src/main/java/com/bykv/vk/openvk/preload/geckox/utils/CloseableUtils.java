/*
 * Closes a stream or file quietly: null is skipped and a failure to close is ignored.
 */
package com.bykv.vk.openvk.preload.geckox.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtils {
  public static void close(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignore) {
    }
  }
}
