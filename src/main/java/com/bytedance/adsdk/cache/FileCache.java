/*
 * Stores and reads cached JSON or ZIP payloads as files in a directory supplied by DirProvider.
 * save streams data into a file whose name ends in the extension's withPrefix form, and
 * stripExtension then renames it to the plain-extension name. open only looks up the plain names,
 * so a saved file stays invisible to open until stripExtension has run with the same key and
 * extension. Every lookup re-resolves the directory through getDirectory.
 */
package com.bytedance.adsdk.cache;

import android.util.Pair;

import com.xshield.dc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {

    private final DirProvider directoryProvider;

    public FileCache(DirProvider directoryProvider) {
        this.directoryProvider = directoryProvider;
    }

    /**
     * Returns null when neither name exists or the file cannot be opened; otherwise the caller
     * gets an open stream and must close it. The type comes from the path's suffix, so anything
     * that fails the ZIP check is reported as JSON.
     */
    Pair<FileExtension, InputStream> open(String cacheKey) {
        File file;
        InputStream inputStream;
        try {
            file = findFile(cacheKey);
            if (file == null) {
                return null;
            }
            // This can still fail if the file vanishes between the exists check and opening; that
            // failure is folded into the null result.
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        FileExtension extension;
        if (file.getAbsolutePath().endsWith(dc.Ǔ͍̑͑(-463314536))) {
            extension = FileExtension.ZIP;
        } else {
            extension = FileExtension.JSON;
        }
        return new Pair<>(extension, inputStream);
    }

    /**
     * Copies the stream in 1024-byte chunks into the prefixed name and returns that file; the
     * input stream is closed in every case, including when the copy throws.
     */
    File save(String cacheKey, InputStream inputStream, FileExtension extension) throws IOException {
        String filename = buildFileName(cacheKey, extension, true);
        File file = new File(getDirectory(), filename);
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0 , read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            inputStream.close();
        }
        return file;
    }

    /**
     * Rebuilds the same prefixed name that save used and removes the withPrefix marker from its
     * path to get the final name; a failed rename leaves the prefixed file in place and is not
     * reported to the caller.
     */
    void stripExtension(String cacheKey, FileExtension extension) {
        String filename = buildFileName(cacheKey, extension, true);
        File file = new File(getDirectory(), filename);
        File newFile = new File(file.getAbsolutePath().replace(dc.ȎɌɌȓ(-730793065), ""));
        file.renameTo(newFile);
    }

    /**
     * JSON is checked before ZIP, so if both files exist for one key the JSON file wins.
     */
    private File findFile(String cacheKey) throws FileNotFoundException {
        File file = new File(getDirectory(), buildFileName(cacheKey, FileExtension.JSON, false));
        if (file.exists()) {
            return file;
        }
        file = new File(getDirectory(), buildFileName(cacheKey, FileExtension.ZIP, false));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private File getDirectory() {
        // This runs on every call, so a directory removed between calls is recreated.
        File file = directoryProvider.getDirectory();
        // If the file at cacheDir is not a directory, remove it.
        if (file.isFile()) {
            file.delete();
        }
        // If we make it to here, file is a directory. create it if it doesnt exist.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static String buildFileName(String cacheKey, FileExtension extension, boolean includeExtension) {
        // Joins a fixed leading string, the key with every regex match removed, and either the
        // marked or the bare extension; two keys that differ only in removed characters map to the
        // same file.
        return dc.Ǔ_̑ɒ(-1327038475) + cacheKey.replaceAll(dc.Ɏȏ̑̌(-1716519518), "") + (includeExtension ? extension.withPrefix() : extension.toString());
    }
}
