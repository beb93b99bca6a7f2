/*
 * Maps each configured directory name to the sizes of its immediate subdirectories and passes the
 * map to the next step. setArgs supplies the base directory and the name list and must run before
 * execute. The incoming data is cast to String and is used only in the debug log.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirSizeCollectTask extends Task {
  @Override
  public final Object execute(TaskCallback callback, Object data) throws Throwable {
    GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ʏǯǏ(1423755700), (String) data);

    Map<String, List<Pair<String, Long>>> needAnalysisDirToMap = new HashMap<>();
    for (String dirName : dirNames) {
      File targetDir = new File(dir, dirName);
      // list() returns null when the directory is missing or is not a directory. In that case no
      // loop runs and the entry gets an empty list.
      String[] subDirs = targetDir.list();
      List<Pair<String, Long>> pairs = new ArrayList<>();
      if (subDirs != null && subDirs.length > 0) {
        for (String subDir : subDirs) {
          File file = new File(targetDir, subDir);
          // Plain files directly inside the target are ignored; only subdirectories are measured.
          if (file.isDirectory()) {
            Long length = SizeUtils.computeSize(file);
            // A subdirectory whose size comes back null is left out instead of being recorded as
            // 0.
            if (length != null) {
              pairs.add(new Pair<>(subDir, length));
            }
          }
        }
      }
      // Every configured name gets an entry, even when its list is empty, so the next step sees
      // all of them.
      needAnalysisDirToMap.put(dirName, pairs);
    }
    return callback.proceed(needAnalysisDirToMap);
  }

  @Override
  protected final void setArgs(Object... args) {
    super.setArgs(args);
    dir = (File) args[0];
    dirNames = (List<String>) args[1];
  }

  private File dir;
  private List<String> dirNames;
}
