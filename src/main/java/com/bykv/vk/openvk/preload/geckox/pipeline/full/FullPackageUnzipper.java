/*
 * Extracts a verified full-package zip into the directory that holds its buffer file, then moves
 * the extracted tree to a fixed directory name there. It passes (buffer file, UpdatePackage)
 * onward. ZipUtils.unzip is given the channel name, and the code then expects a folder named after
 * the channel inside that directory, which it renames. Unzip errors become a RuntimeException with
 * the channel, package id and target path.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.full;

import android.util.Pair;

import com.bykv.vk.openvk.preload.chain.Task;
import com.bykv.vk.openvk.preload.chain.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferInputStream;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.FileUtils;
import com.bykv.vk.openvk.preload.geckox.utils.ZipUtils;
import com.xshield.dc;

import java.io.File;

/**
 * Unzips a full package next to its buffer file and renames the extracted channel directory.
 */
public class FullPackageUnzipper extends Task {
    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Buffer, UpdatePackage> pair = (Pair<Buffer, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ɏȏ̑̌(-1716577950), pair.second.getChannel());
        Buffer buffer = pair.first;
        // Rewinds so the unzip reads the archive from its first byte.
        buffer.seek(0L);
        UpdatePackage updatePackage = pair.second;
        File parentFile = buffer.getFile().getParentFile();
        try {
            ZipUtils.unzip(new BufferInputStream(buffer), parentFile.getAbsolutePath(), updatePackage.getChannel());
            // The buffer is closed only after a successful unzip. Its File is still used for the
            // pair passed on below.
            buffer.close();
        } catch (Exception e) {
            throw new RuntimeException(dc.Ǔ͍̑͑(-462555016) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getFullPackage().getId() + dc.ȎɌɌȓ(-730739321) + parentFile.getAbsolutePath() + dc.ȎɌɌȓ(-730747865) + e.getMessage(), e);
        }
        File targetDir = new File(parentFile, dc.Ǔ͍̑͑(-462578576));
        // Clears any leftover target directory first, so renameTo has no existing directory to
        // collide with.
        FileUtils.delete(targetDir);
        // A false result from renameTo is fatal. The message records whether the target exists
        // after the attempt.
        if (!new File(parentFile, updatePackage.getChannel()).renameTo(targetDir)) {
            throw new RuntimeException(dc.ʌǒȏ_(457054497) + parentFile.getAbsolutePath() + dc._͔ƌ͑ƒ(-1833292581) + targetDir.getAbsolutePath() + dc._͔ƌ͑ƒ(-1833292653) + targetDir.exists());
        }
        return taskCallback.proceed(new Pair(buffer.getFile(), updatePackage));
    }
}
