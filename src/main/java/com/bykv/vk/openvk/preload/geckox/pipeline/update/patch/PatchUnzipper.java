/*
 * Unzips the merged full package into the directory that holds its buffer file, moves the
 * extracted channel folder to a fixed name there, and passes (buffer file, UpdatePackage) to the
 * next task. It follows the same steps as the full-package unzip, but its error messages name the
 * patch id.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.update.patch;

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
 * Unzips the merged package next to its buffer file and renames the extracted channel directory.
 */
public class PatchUnzipper extends Task {
    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Buffer, UpdatePackage> pair = (Pair<Buffer, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ȎɌɌȓ(-730742553), pair.second.getChannel());
        Buffer buffer = pair.first;
        UpdatePackage updatePackage = pair.second;
        // Rewinds so the unzip reads the archive from its first byte, whatever position an earlier
        // step left.
        buffer.seek(0L);
        File parentFile = buffer.getFile().getParentFile();
        try {
            ZipUtils.unzip(new BufferInputStream(buffer), parentFile.getAbsolutePath(), updatePackage.getChannel());
            // The buffer is closed only after a successful unzip. Its File is still used for the
            // returned pair.
            buffer.close();
        } catch (Exception e) {
            throw new RuntimeException(dc.ȎɌɌȓ(-730734977) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getPatch().getId() + e.getMessage(), e);
        }
        File targetDir = new File(parentFile, dc.Ǔ͍̑͑(-462578576));
        // Deletes any leftover target first, so renameTo does not meet an existing directory. A
        // false result aborts with a RuntimeException that names the parent directory.
        FileUtils.delete(targetDir);
        if (!new File(parentFile, updatePackage.getChannel()).renameTo(targetDir)) {
            throw new RuntimeException(dc.ʌǒȏ_(457053745) + parentFile.getAbsolutePath());
        }
        return taskCallback.proceed(new Pair(buffer.getFile(), updatePackage));
    }
}
