/*
 * Downloads a patch into the same per-version cache directory used for full packages and passes an
 * open Buffer of it, with the UpdatePackage, to the next step. The expected length and ids come
 * from getPatch() rather than getFullPackage(). init supplies the Downloader at index 0 and the
 * cache root at index 1. The buffer is released after a failed download and after the next step
 * finishes, whether it returns or throws. Download errors are wrapped in a DownloadException
 * naming the URL, channel and patch id.
 */
package com.bykv.vk.openvk.preload.geckox.download.patch;

import android.net.Uri;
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

public class PatchDownloader extends Task {
    private Downloader downloader;
    private File cacheDir;

    @Override
    public final Object execute(TaskCallback taskCallback, Object data) throws Throwable {
        return downloadPatch(taskCallback, (Pair) data);
    }

    @Override
    protected final void init(Object... args) {
        super.init(args);
        this.downloader = (Downloader) args[0];
        this.cacheDir = (File) args[1];
    }

    private Object downloadPatch(TaskCallback<Pair<Buffer, UpdatePackage>> taskCallback, Pair<Uri, UpdatePackage> pair) throws Throwable {
        GeckoLogger.d(dc.Ǔ_̑ɒ(-1327090307), dc.Ǔ_̑ɒ(-1327100955), pair.second.getChannel());
        UpdatePackage updatePackage = pair.second;
        String uri = pair.first.toString();
        long length = updatePackage.getPatch().getLength();
        File file = new File(this.cacheDir, (updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion()) + dc._͔ƌ͑ƒ(-1833285493));
        file.mkdirs();
        // The patch sits directly in the version directory under a fixed name, one level above
        // where full package files go. PatchApplier depends on this when it walks up two parents
        // to reach the channel directory.
        file = new File(file, dc._͔ƌ͑ƒ(-1833280069));
        this.downloader.prepare();
        Buffer buffer = BufferFactory.create(file, length);
        try {
            this.downloader.getFileDownloader().downloadFile(uri, length, new BufferOutputStream(buffer));
        } catch (Throwable th) {
            buffer.release();
            throw new DownloadException(dc.Ǔ_̑ɒ(-1327098563) + uri + dc.Ǔ͍̑͑(-462578216) + updatePackage.getChannel() + dc.ʏǯǏ(1423750068) + updatePackage.getPatch().getId() + dc.ȎɌɌȓ(-730747865) + th.getMessage(), th);
        }
        try {
            // The finally block releases the buffer once the rest of the pipeline has run on it.
            return taskCallback.onResult(new Pair(buffer, updatePackage));
        } finally {
            buffer.release();
        }
    }
}
