/*
 * Finalizes an update by renaming the directory that holds the package file to the version number,
 * as a sibling under the same parent, and passes (channel, version) onward. It expects a Pair
 * whose first element is a File and whose second is an UpdatePackage.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.update.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.chain.Task;
import com.bykv.vk.openvk.preload.chain.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.FileUtils;
import com.xshield.dc;

import java.io.File;

/**
 * Renames the working directory of an update to its version number.
 */
public class VersionDirRenamer extends Task {
    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<File, UpdatePackage> pair = (Pair<File, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ǔ͍̑͑(-462556760), pair.second.getChannel());
        File parentFile = pair.first.getParentFile();
        long version = pair.second.getVersion();
        // For example, a file at cacheDir/k/c/7 plus suffix, then pkg, with version 7 gives
        // cacheDir/k/c/7. Any existing directory there is deleted first so the rename can take its
        // place.
        File versionDir = new File(parentFile.getParentFile(), String.valueOf(version));
        FileUtils.delete(versionDir);
        if (parentFile.renameTo(versionDir)) {
            return taskCallback.proceed(new Pair(pair.second.getChannel(), version));
        }
        // Reached only when renameTo returns false, so the chain stops without reporting a
        // version.
        throw new RuntimeException(dc.Ɏȏ̑̌(-1716556958) + parentFile.getAbsolutePath());
    }
}
