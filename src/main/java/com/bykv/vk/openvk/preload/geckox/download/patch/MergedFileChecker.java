/*
 * Verifies the file produced by merging a patch. The merged result must match the full package's
 * MD5, not the patch's, because merging should rebuild the full package. The input (Buffer,
 * UpdatePackage) comes from PatchApplier, and only the buffer's file is passed on, as (File,
 * UpdatePackage). A failure becomes a RuntimeException naming the channel and the patch id.
 */
package com.bykv.vk.openvk.preload.geckox.download.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferInputStream;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.Md5Checker;
import com.xshield.dc;

import java.io.File;

public class MergedFileChecker extends Task {
    @Override
    public final Object execute(TaskCallback taskCallback, Object data) throws Throwable {
        return checkMergedFile(taskCallback, (Pair) data);
    }

    private static Object checkMergedFile(TaskCallback<Pair<File, UpdatePackage>> taskCallback, Pair<Buffer, UpdatePackage> pair) throws Throwable {
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ˏ̓ɑ̒(-2087851034), pair.second.getChannel());
        Buffer buffer = pair.first;
        // The buffer is rewound to 0 so the digest reads the merged content from its first byte.
        buffer.seek(0);
        UpdatePackage updatePackage = pair.second;
        try {
            Md5Checker.check(new BufferInputStream(buffer), updatePackage.getFullPackage().getMd5());
        } catch (Throwable th) {
            throw new RuntimeException("check merged single file failed, channel\uff1a" + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getPatch().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        // The next step receives the file path, not the buffer. PatchApplier releases the buffer
        // after this returns.
        return taskCallback.onResult(new Pair(buffer.getFile(), updatePackage));
    }
}
