/*
 * Checks a freshly downloaded patch file against the md5 declared for the patch. The buffer is
 * rewound and streamed through Md5Checker. A match passes the unchanged (buffer, UpdatePackage)
 * pair to the next task. Any failure becomes a VerifyException that names the channel, patch id
 * and cause.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.update.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.chain.Task;
import com.bykv.vk.openvk.preload.chain.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferInputStream;
import com.bykv.vk.openvk.preload.geckox.exception.VerifyException;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.Md5Checker;
import com.xshield.dc;

/**
 * Checks the md5 of a downloaded patch before passing it on.
 */
public class PatchVerifier extends Task {
    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Buffer, UpdatePackage> pair = (Pair<Buffer, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ȎɌɌȓ(-730740529), pair.second.getChannel());
        Buffer buffer = pair.first;
        // Rewinding ensures the digest is computed over the patch from its first byte.
        buffer.seek(0L);
        UpdatePackage updatePackage = pair.second;
        try {
            // Unlike the full-package check, the expected digest here comes from getPatch().
            Md5Checker.check(new BufferInputStream(buffer), updatePackage.getPatch().getMd5());
        } catch (Throwable th) {
            throw new VerifyException(dc._͔ƌ͑ƒ(-1833293301) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getPatch().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        return taskCallback.proceed(pair);
    }
}
