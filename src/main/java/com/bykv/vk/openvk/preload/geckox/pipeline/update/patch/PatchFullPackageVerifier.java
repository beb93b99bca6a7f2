/*
 * Verifies the full package rebuilt from a patch against the full package's md5, then passes the
 * same (buffer, UpdatePackage) pair on. The check streams the whole buffer through Md5Checker.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.update.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.chain.Task;
import com.bykv.vk.openvk.preload.chain.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferInputStream;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.Md5Checker;
import com.xshield.dc;

/**
 * Checks the md5 of the full package produced by merging a patch.
 */
public class PatchFullPackageVerifier extends Task {
    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Buffer, UpdatePackage> pair = (Pair<Buffer, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ȎɌɌȓ(-730739385), pair.second.getChannel());
        Buffer buffer = pair.first;
        // Starting at 0 lets the digest cover every byte of the merged file.
        buffer.seek(0L);
        UpdatePackage updatePackage = pair.second;
        try {
            Md5Checker.check(new BufferInputStream(buffer), updatePackage.getFullPackage().getMd5());
        } catch (Throwable th) {
            // Releases the buffer before wrapping the failure in a RuntimeException that carries
            // the channel, patch id and cause.
            buffer.release();
            throw new RuntimeException(dc._͔ƌ͑ƒ(-1833293413) + updatePackage.getChannel() + ", pkg id：" + updatePackage.getPatch().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        return taskCallback.proceed(pair);
    }
}
