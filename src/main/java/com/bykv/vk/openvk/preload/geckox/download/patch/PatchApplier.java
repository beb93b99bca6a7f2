/*
 * Turns a verified patch into a full package file. It finds the installed local version's file in
 * a sibling version directory and applies the patch to it with BsPatch. The result is written
 * where FullPackageDownloader would have put a full download. The patch file is then deleted, and
 * an open Buffer of the merged file is passed on, typically to MergedFileChecker. init must supply
 * the Downloader at index 0.
 */
package com.bykv.vk.openvk.preload.geckox.download.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.Downloader;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.file.BufferFactory;
import com.bykv.vk.openvk.preload.geckox.download.full.FullPackageDownloader;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.BsPatch;
import com.bykv.vk.openvk.preload.geckox.utils.FileUtils;
import com.xshield.dc;

import java.io.File;

public class PatchApplier extends Task {
    private Downloader downloader;

    @Override
    public final Object execute(TaskCallback taskCallback, Object data) throws Throwable {
        return applyPatch(taskCallback, (Pair) data);
    }

    @Override
    protected final void init(Object... args) {
        super.init(args);
        this.downloader = (Downloader) args[0];
    }

    private Object applyPatch(TaskCallback<Pair<Buffer, UpdatePackage>> taskCallback, Pair<Buffer, UpdatePackage> pair) throws Throwable {
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ɏȏ̑̌(-1716579126), pair.second.getChannel());
        Buffer buffer = pair.first;
        File file = buffer.getFile();
        // From here on only the patch's path is needed, because BsPatch reads the file directly,
        // so the buffer is closed and released first.
        buffer.close();
        buffer.release();
        // The patch file lies in the version directory, so two levels up is the channel directory
        // that holds every version. For example, cacheDir/key/ch/7x/patch becomes cacheDir/key/ch.
        File parentFile = file.getParentFile().getParentFile();
        UpdatePackage updatePackage = pair.second;
        // directory of the currently installed version, whose file is the patch base
        File localDir = new File(parentFile, updatePackage.getLocalVersion() + File.separator + dc.Ǔ͍̑͑(-462578576));
        File[] localFiles = localDir.listFiles();
        // Without a base file there is nothing to apply the patch to. listFiles returns null when
        // the directory does not exist.
        if (localFiles == null || localFiles.length == 0) {
            throw new RuntimeException(dc.Ɏȏ̑̌(-1716578942) + localDir.getAbsolutePath());
        }
        // Only the first listed entry is used as the base for the patch.
        File baseFile = localFiles[0];
        // The merged output is named after the first full-package URL and placed in the same
        // subfolder FullPackageDownloader uses. That way a merged package and a downloaded one end
        // up at the same path.
        File mergedFile = new File(file.getParentFile(), dc.Ǔ͍̑͑(-462578576) + File.separator + FullPackageDownloader.getFileName(updatePackage, (String) updatePackage.getFullPackage().getUrlList().get(0)));
        // Any leftover output from an earlier attempt is removed before patching writes a new one.
        FileUtils.delete(mergedFile);
        try {
            BsPatch.patch(baseFile, file, mergedFile.getParentFile(), mergedFile.getName());
        } catch (Exception e) {
            throw new RuntimeException("merge patch single file failed, channel\uff1a" + updatePackage.getChannel() + ", pkg id:" + updatePackage.getPatch().getId() + ", caused by:" + e.getMessage(), e);
        } finally {
            // the downloaded patch is no longer needed once merging was tried
            FileUtils.delete(file);
        }
        this.downloader.prepare();
        // The new buffer is sized to the merged file's actual length on disk.
        Buffer mergedBuffer = BufferFactory.create(mergedFile, mergedFile.length());
        try {
            // The buffer is released after the next step returns or throws.
            return taskCallback.onResult(new Pair(mergedBuffer, updatePackage));
        } finally {
            mergedBuffer.release();
        }
    }
}
