/*
 * Downloads a full package into a per-version cache file and passes an open Buffer of it, paired
 * with the UpdatePackage, to the next step, typically FullPackageChecker. init must run first to
 * supply the Downloader and the cache root. The target path is cacheDir/accessKey/channel/version
 * plus a suffix, then a subfolder, then the last URL segment. The Buffer is released on every
 * path: after a failed download, after the next step throws, and after the next step succeeds.
 * Download errors are wrapped in a DownloadException naming the URL, channel and package id.
 */
package com.bykv.vk.openvk.preload.geckox.download.full;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bykv.vk.openvk.preload.pipeline.Task;
import com.bykv.vk.openvk.preload.pipeline.TaskCallback;
import com.bykv.vk.openvk.preload.geckox.Downloader;
import com.bykv.vk.openvk.preload.geckox.exception.DownloadException;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.buffer.file.BufferFactory;
import com.bykv.vk.openvk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.xshield.dc;

import java.io.File;

public class FullPackageDownloader extends Task {
    private Downloader downloader;
    private File cacheDir;

    @Override
    public final Object execute(TaskCallback taskCallback, Object data) throws Throwable {
        return downloadFullPackage(taskCallback, (Pair) data);
    }

    /**
     * Returns the text after the last slash: "a/b/pkg.zip" gives "pkg.zip". A URL with no slash,
     * or one ending in a slash such as "a/b/", throws. A null or empty URL throws with the channel
     * in the message. PatchApplier also uses this to name its merged output.
     */
    public static String getFileName(UpdatePackage updatePackage, String pkgUrl) {
        if (TextUtils.isEmpty(pkgUrl)) {
            throw new RuntimeException(dc.Ǔ͍̑͑(-462581000) + updatePackage.getChannel());
        }
        int lastSlash = pkgUrl.lastIndexOf("/");
        if (lastSlash != -1) {
            String fileName = pkgUrl.substring(lastSlash + 1);
            if (!TextUtils.isEmpty(fileName)) {
                return fileName;
            }
        }
        throw new RuntimeException(dc._͔ƌ͑ƒ(-1833284957) + pkgUrl);
    }

    @Override
    protected final void init(Object... args) {
        super.init(args);
        this.downloader = (Downloader) args[0];
        this.cacheDir = (File) args[1];
    }

    private Object downloadFullPackage(TaskCallback<Pair<Buffer, UpdatePackage>> taskCallback, Pair<Uri, UpdatePackage> pair) throws Throwable {
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ɏȏ̑̌(-1716583894), pair.second.getChannel());
        UpdatePackage updatePackage = pair.second;
        String uri = pair.first.toString();
        long length = updatePackage.getFullPackage().getLength();
        // The accessKey, channel and version are all in the path, so each version of a channel
        // gets its own directory.
        File file = new File(this.cacheDir, (updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion()) + dc._͔ƌ͑ƒ(-1833285493));
        file.mkdirs();
        file = new File(file, dc.Ǔ͍̑͑(-462578576) + File.separator + getFileName(updatePackage, uri));
        this.downloader.prepare();
        // The expected length from the package description is passed when the buffer is created.
        Buffer buffer = BufferFactory.create(file, length);
        try {
            // The downloaded bytes go through a BufferOutputStream straight into the buffer.
            this.downloader.getFileDownloader().downloadFile(uri, length, new BufferOutputStream(buffer));
        } catch (Throwable th) {
            // The buffer is released before the exception is wrapped, so a failed download does
            // not keep it held.
            buffer.release();
            throw new DownloadException(dc.ʏǯǏ(1423751004) + uri + dc.Ǔ͍̑͑(-462578216) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getFullPackage().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        Object result;
        try {
            // The next step runs while the buffer is still held. It is released only after that
            // step returns or throws.
            result = taskCallback.onResult(new Pair(buffer, updatePackage));
        } catch (Throwable th) {
            try {
                buffer.release();
            } catch (Exception e) {
                GeckoLogger.w(dc.Ǔ_̑ɒ(-1327090307), dc.ˏ̓ɑ̒(-2087853274), e);
            }
            // The next step's own error is rethrown. A failed release is only logged, so it cannot
            // replace that error.
            throw th;
        }
        // a failed release only gets logged; the result still counts
        try {
            buffer.release();
        } catch (Exception e) {
            GeckoLogger.w(dc.Ǔ_̑ɒ(-1327090307), dc.ˏ̓ɑ̒(-2087853274), e);
        }
        return result;
    }
}
