/*
 * Chooses and opens the file-backed Buffer for a download target. A positive limit gives a
 * LimitedFileBuffer and any other limit gives a FileBuffer. Each buffer type is logged before it
 * is returned. The public string and size fields are not read or written by any method here.
 */
package com.bykv.vk.openvk.preload.geckox.buffer.file;

import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.xshield.dc;

import java.io.File;
import java.io.IOException;

public final class BufferFactory {
  public static Buffer create(File file, long limit) throws IOException {
    Buffer buffer = createBuffer(file, limit);
    GeckoLogger.d("gecko-debug-tag", "buffer type:" + buffer.getClass());
    return buffer;
  }

  // A positive limit gives a buffer of fixed length, otherwise the file grows as needed.
  private static Buffer createBuffer(File file, long limit) throws IOException {
    // Zero and negative limits both take the else branch, so only a value of at least 1 fixes the
    // length.
    if (limit > 0) {
      try {
        return new LimitedFileBuffer(limit, file);
      } catch (Exception e) {
        // A failure here is rethrown unchecked, while a FileBuffer failure below stays an
        // IOException, so callers catching only IOException will miss this case.
        throw new RuntimeException(dc.ˏ̓ɑ̒(-2087855770) + file.getAbsolutePath() + dc.Ǔ_̑ɒ(-1327090739) + e.getMessage(), e);
      }
    } else {
      try {
        return new FileBuffer(file);
      } catch (Exception e) {
        throw new IOException(dc.ʌǒȏ_(457064801) + file.getAbsolutePath() + dc.Ǔ_̑ɒ(-1327090739) + e.getMessage(), e);
      }
    }
  }

  public String path;
  public String md5;
  public String name;
  public String version;
  public int size;
  public String channel;
  public String url;
}
