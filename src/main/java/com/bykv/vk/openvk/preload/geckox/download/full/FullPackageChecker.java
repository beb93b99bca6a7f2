/*
 * Verifies a downloaded full package against the MD5 recorded in its UpdatePackage and, if it
 * matches, passes the next pipeline step the buffer's backing file rather than the buffer itself.
 * The input pair arrives as (Buffer, UpdatePackage) from the download step, and the output pair is
 * (File, UpdatePackage). Any read or checksum failure is rethrown as a VerifyException that names
 * the channel, the package id and the cause.
 */
package com.bykv.vk.openvk.preload.geckox.download.full;

import android.util.Pair;

import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferInputStream;
import com.bykv.vk.openvk.preload.geckox.exception.VerifyException;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.Md5Checker;
import com.xshield.dc;

import java.io.File;

public class FullPackageChecker extends Task {
    @Override
    public final Object execute(TaskCallback taskCallback, Object data) throws Throwable {
        return checkFullPackage(taskCallback, (Pair) data);
    }

    private static Object checkFullPackage(TaskCallback<Pair<File, UpdatePackage>> callback, Pair<Buffer, UpdatePackage> input) throws Throwable {
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ȎɌɌȓ(-730747137), input.second.getChannel());
        Buffer buffer = input.first;
        UpdatePackage updatePackage = input.second;
        // Writing the download may have moved the position away from the start, so it is reset to
        // 0 to make the digest cover the whole content.
        buffer.seek(0);
        try {
            Md5Checker.check(new BufferInputStream(buffer), updatePackage.getFullPackage().getMd5());
            // Reached only when the check passes, so the file handed on below has been verified.
            buffer.close();
        } catch (Throwable th) {
            throw new VerifyException(dc.ʌǒȏ_(457078809) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getFullPackage().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        // The result is whatever the next step returns.
        return callback.onResult(new Pair(buffer.getFile(), updatePackage));
    }
}
