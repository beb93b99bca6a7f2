/*
 * Downloads a patch from the URL in the incoming pair into a file buffer sized by the patch's
 * declared length, then hands (buffer, UpdatePackage) to the next task. init must run first, with
 * the Downloader at index 0 and the cache directory at index 1. The file goes under
 * cacheDir/accessKey/channel/version plus the same suffix the full download uses, but with its own
 * file name. PatchApplier later finds the local version's package two levels up from this file.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.update.patch;

import android.net.Uri;
import android.util.Pair;

import com.bykv.vk.openvk.preload.chain.Task;
import com.bykv.vk.openvk.preload.chain.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.Downloader;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.file.BufferFactory;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bykv.vk.openvk.preload.geckox.exception.DownloadException;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.xshield.dc;

import java.io.File;

/**
 * Downloads a patch into a file-backed buffer under the cache directory.
 */
public class PatchDownloader extends Task {
    private File cacheDir;
    private Downloader downloader;

    @Override
    protected final void init(Object... args) {
        super.init(args);
        this.downloader = (Downloader) args[0];
        this.cacheDir = (File) args[1];
    }

    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ɏȏ̑̌(-1716556254), pair.second.getChannel());
        UpdatePackage updatePackage = pair.second;
        String url = pair.first.toString();
        // The patch length, not the full package length, sizes both the buffer and the download.
        long length = updatePackage.getPatch().getLength();
        // This is the same directory scheme as the full download. For example, accessKey k,
        // channel c and version 7 give cacheDir/k/c/7 with the suffix appended.
        File dir = new File(this.cacheDir, updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion() + dc._͔ƌ͑ƒ(-1833285493));
        dir.mkdirs();
        File target = new File(dir, dc._͔ƌ͑ƒ(-1833280069));
        this.downloader.prepare();
        Buffer buffer = BufferFactory.create(target, length);
        try {
            this.downloader.getNetwork().downloadFile(url, length, new BufferOutputStream(buffer));
        } catch (Throwable th) {
            // Frees the buffer before rethrowing, so a failed download leaves nothing held.
            buffer.release();
            throw new DownloadException(dc.ȎɌɌȓ(-730740961) + url + dc.Ǔ͍̑͑(-462578216) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getPatch().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        try {
            // The finally block releases the buffer only after proceed returns or throws.
            return taskCallback.proceed(new Pair(buffer, updatePackage));
        } finally {
            buffer.release();
        }
    }
}
