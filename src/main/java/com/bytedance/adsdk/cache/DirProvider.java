/*
 * Supplies the directory that FileCache keeps its files in.
 */
package com.bytedance.adsdk.cache;

import java.io.File;

public interface DirProvider {
    File getDirectory();
}
