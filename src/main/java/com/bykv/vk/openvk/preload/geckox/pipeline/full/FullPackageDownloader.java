/*
 * Downloads a full package from the URL in the incoming pair into a file buffer sized by the
 * package's declared length, then passes (buffer, UpdatePackage) to the next task. init must run
 * first. The file lives under cacheDir/accessKey/channel/version followed by a fixed suffix. Later
 * steps rely on this layout and resolve sibling paths from the buffer file's parent. The buffer is
 * released once the rest of the chain returns or throws.
 */
package com.bykv.vk.openvk.preload.geckox.pipeline.full;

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
 * Downloads a full package into a file-backed buffer under the cache directory.
 */
public class FullPackageDownloader extends Task {
    private File cacheDir;
    private Downloader downloader;

    @Override
    protected final void init(Object... args) {
        super.init(args);
        // Argument order is fixed: index 0 must hold the Downloader and index 1 the cache File, or
        // the casts throw ClassCastException.
        this.downloader = (Downloader) args[0];
        this.cacheDir = (File) args[1];
    }

    @Override
    public final Object process(TaskCallback taskCallback, Object data) throws Throwable {
        Pair<Uri, UpdatePackage> pair = (Pair<Uri, UpdatePackage>) data;
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.ȎɌɌȓ(-730745673), pair.second.getChannel());
        UpdatePackage updatePackage = pair.second;
        String url = pair.first.toString();
        long length = updatePackage.getFullPackage().getLength();
        // For example, accessKey k, channel c and version 5 give cacheDir/k/c/5 with the suffix
        // appended. mkdirs creates any missing levels, and its result is ignored.
        File dir = new File(this.cacheDir, updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion() + dc._͔ƌ͑ƒ(-1833285493));
        dir.mkdirs();
        File target = new File(dir, dc.ʌǒȏ_(457073385));
        this.downloader.prepare();
        Buffer buffer = BufferFactory.create(target, length);
        try {
            this.downloader.getNetwork().downloadFile(url, length, new BufferOutputStream(buffer));
        } catch (Throwable th) {
            // The buffer is released before rethrowing, so a failed download does not keep it
            // held. The DownloadException names the url, channel and package id.
            buffer.release();
            throw new DownloadException(dc.Ǔ͍̑͑(-462585440) + url + dc.Ǔ͍̑͑(-462578216) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getFullPackage().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        try {
            // The finally block releases the buffer only after proceed returns or throws, so later
            // tasks use it only within this call.
            return taskCallback.proceed(new Pair(buffer, updatePackage));
        } finally {
            buffer.release();
        }
    }
}
