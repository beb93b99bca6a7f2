/*
 * Verifies a downloaded full package against the md5 its UpdatePackage declares, as one step of a
 * task chain. It takes a Pair of a file-backed Buffer and UpdatePackage, rewinds the buffer and
 * streams it through Md5Checker. On a match it hands the same pair, unchanged, to the next task.
 * Any failure is rethrown as a VerifyException that carries the channel, package id and cause.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.full;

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
 * Checks the md5 of a downloaded full package before passing it on.
 */
public class FullPackageVerifier extends Task {
    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Buffer, UpdatePackage> pair = (Pair<Buffer, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ȎɌɌȓ(-730745137), pair.second.getChannel());
        UpdatePackage updatePackage = pair.second;
        Buffer buffer = pair.first;
        // Reading starts from position 0, so the digest covers the whole buffer whatever position
        // an earlier step left.
        buffer.seek(0L);
        try {
            Md5Checker.check(new BufferInputStream(buffer), updatePackage.getFullPackage().getMd5());
        } catch (Throwable th) {
            throw new VerifyException(dc.ʌǒȏ_(457072761) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) +
                    updatePackage.getFullPackage().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        return taskCallback.proceed(pair);
    }
}
