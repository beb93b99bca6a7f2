/*
 * Measures the disk size of each listed path under a channel directory and passes the path–size
 * pairs to the next pipeline step. setArgs must run before execute, since execute builds the
 * channel directory from the two fields it sets.
 */
package com.bykv.vk.openvk.preload.geckox.update;

import android.util.Pair;

import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.utils.SizeUtils;
import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.xshield.dc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSizeCollectTask extends Task {
  @Override
  public final Object execute(TaskCallback callback, Object data) throws Throwable {
    List<String> deletePath = (List<String>) data;
    GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ʏǯǏ(1423755700), deletePath);
    File channelDir = new File(dir, relativePath);
    List<Pair<String, Long>> pairs = new ArrayList<>();
    for (String path : deletePath) {
      Long length = SizeUtils.computeSize(new File(channelDir, path));
      // A null size is recorded as 0, so the output has exactly one pair per input path, in input
      // order.
      pairs.add(new Pair<>(path, length == null ? 0 : length));
    }
    return callback.proceed(pairs);
  }

  @Override
  protected final void setArgs(Object... args) {
    // args[0] must be a File base directory and args[1] a String relative path; other types fail
    // the casts.
    super.setArgs(args);
    dir = (File) args[0];
    relativePath = (String) args[1];
  }

  private File dir;
  private String relativePath;
}
