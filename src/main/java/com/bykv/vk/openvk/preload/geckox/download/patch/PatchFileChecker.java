/*
 * Checks a downloaded patch against the patch MD5 recorded in the UpdatePackage before any merge
 * is attempted. On success, the same (Buffer, UpdatePackage) pair is passed on unchanged, so
 * PatchApplier can take the buffer's file. A mismatch or read error becomes a VerifyException
 * naming the channel, the patch id and the cause.
 */
package com.bykv.vk.openvk.preload.geckox.download.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.exception.VerifyException;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferInputStream;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.Md5Checker;
import com.xshield.dc;

public class PatchFileChecker extends Task {
    @Override
    public final Object execute(TaskCallback taskCallback, Object data) throws Throwable {
        return checkPatchFile(taskCallback, (Pair) data);
    }

    private static Object checkPatchFile(TaskCallback<Pair<Buffer, UpdatePackage>> taskCallback, Pair<Buffer, UpdatePackage> input) throws Throwable {
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ˏ̓ɑ̒(-2087850826), input.second.getChannel());
        Buffer buffer = input.first;
        // Rewinding to 0 is required because the download may have left the position past the
        // start, which would cut bytes out of the digest.
        buffer.seek(0);
        UpdatePackage updatePackage = input.second;
        try {
            Md5Checker.check(new BufferInputStream(buffer), updatePackage.getPatch().getMd5());
        } catch (Throwable th) {
            throw new VerifyException(dc.ʌǒȏ_(457078529) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getPatch().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        // The input pair is forwarded as is, with the buffer still open for the next step.
        return taskCallback.onResult(input);
    }
}
