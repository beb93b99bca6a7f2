package com.talsavex.lastcloudiaen;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.talsavex.lastcloudiaen";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 620;
    public static final String VERSION_NAME = "6.1.1";
}
