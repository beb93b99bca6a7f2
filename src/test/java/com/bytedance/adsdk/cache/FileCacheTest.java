/*
 * Checks FileCache's two steps: save writes the stream to a file whose name ends with the
 * extension's suffix, which open does not yet find, and stripExtension then makes the same key
 * openable with its extension and content.
 */
package com.bytedance.adsdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedPayloadOpensAfterCommit() throws Exception {
        File dir = new File(folder.getRoot(), "cache");
        // The cache path starts as a plain file; save leaves a directory there.
        assertTrue(dir.createNewFile());
        FileCache cache = new FileCache(() -> dir);
        String key = "template-1";
        File saved = cache.save(key, new ByteArrayInputStream("{\"a\":1}".getBytes(StandardCharsets.UTF_8)), FileExtension.JSON);
        assertTrue(dir.isDirectory());
        assertTrue(saved.getName().endsWith(FileExtension.JSON.withPrefix()));
        // Saved but not yet stripped, the key opens to null.
        assertNull(cache.open(key));

        cache.stripExtension(key, FileExtension.JSON);
        Pair<FileExtension, InputStream> opened = cache.open(key);
        assertEquals(FileExtension.JSON, opened.first);
        try (InputStream in = opened.second) {
            assertEquals("{\"a\":1}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // An unknown key also gives null, not an exception.
        assertNull(cache.open("other"));
    }
}
