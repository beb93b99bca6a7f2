/*
 * Cache file types keyed by suffix; withPrefix adds a fixed marker before the suffix, which
 * FileCache uses for files not yet renamed by stripExtension.
 */
package com.bytedance.adsdk.cache;

import com.xshield.dc;

/**
 * 缓存文件的类型
 */
public enum FileExtension {
    JSON(".json"),
    ZIP(".zip");


    public final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    public String withPrefix() {
        return dc.ȎɌɌȓ(-730793065) + this.extension;
    }

    @Override
    public String toString() {
        return this.extension;
    }
}
