/*
 * Applies a downloaded patch to the package of the locally installed version, producing a new full
 * package in the patch's directory, and passes (merged buffer, UpdatePackage) on. The patch buffer
 * is closed and released up front because only its file path is needed. The old package is found
 * at channelDir/localVersion/ followed by the package file name, where channelDir is two levels
 * above the patch file. The patch file is deleted whether or not the merge succeeds.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.update.patch;

import android.util.Pair;

import com.bykv.vk.openvk.preload.chain.Task;
import com.bykv.vk.openvk.preload.chain.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.Downloader;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.file.BufferFactory;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.utils.BsPatch;
import com.bykv.vk.openvk.preload.geckox.utils.FileUtils;
import com.xshield.dc;

import java.io.File;

/**
 * Merges a downloaded patch with the local version's package into a new full package.
 */
public class PatchApplier extends Task {
    private Downloader downloader;

    @Override
    protected final void init(Object... args) {
        super.init(args);
        this.downloader = (Downloader) args[0];
    }

    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Buffer, UpdatePackage> pair = (Pair<Buffer, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ǔ͍̑͑(-462557032), pair.second.getChannel());
        Buffer buffer = pair.first;
        File patchFile = buffer.getFile();
        buffer.close();
        buffer.release();
        // For example, a patch at cacheDir/k/c/7 plus suffix, then the patch name, gives
        // parentFile cacheDir/k/c. The old package is then cacheDir/k/c/<localVersion>/ followed
        // by the package name.
        File parentFile = patchFile.getParentFile().getParentFile();
        UpdatePackage updatePackage = pair.second;
        File oldFile = new File(parentFile, updatePackage.getLocalVersion() + File.separator + dc.ʌǒȏ_(457073385));
        File mergedFile = new File(patchFile.getParentFile(), dc.ʌǒȏ_(457073385));
        // Removes any earlier merged output so BsPatch writes a fresh file.
        FileUtils.delete(mergedFile);
        try {
            BsPatch.patch(oldFile, patchFile, mergedFile.getParentFile(), mergedFile.getName());
        } catch (Exception e) {
            throw new RuntimeException("merged patch zip file failed, channel：" + updatePackage.getChannel() + ", pkg id:" + updatePackage.getPatch().getId() + ", caused by:" + e.getMessage(), e);
        } finally {
            FileUtils.delete(patchFile);
        }
        this.downloader.prepare();
        // The new buffer is sized from the merged file's actual length on disk. It is released
        // after the rest of the chain returns or throws.
        Buffer mergedBuffer = BufferFactory.create(mergedFile, mergedFile.length());
        try {
            return taskCallback.proceed(new Pair(mergedBuffer, updatePackage));
        } finally {
            mergedBuffer.release();
        }
    }
}
