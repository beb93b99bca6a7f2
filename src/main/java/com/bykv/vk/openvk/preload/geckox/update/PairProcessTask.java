/*
 * Logs the incoming Pair at debug level and passes it unchanged to the next pipeline step.
 */
package com.bykv.vk.openvk.preload.geckox.update;

import android.util.Pair;

import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.xshield.dc;

public class PairProcessTask extends Task {
  @Override
  public final Object execute(TaskCallback callback, Object data) throws Throwable {
    Pair pair = (Pair) data;
    GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc._͔ƌ͑ƒ(-1833290157), pair);
    return callback.proceed(pair);
  }
}
