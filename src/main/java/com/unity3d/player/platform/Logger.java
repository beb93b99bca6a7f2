/*
 * Writes messages to the Android log under one tag: ERROR and WARN levels, while any other level
 * is dropped. Setting quiet suppresses all output.
 */
package com.unity3d.player.platform;

import android.util.Log;

import com.xshield.dc;

public abstract class Logger {

    public static boolean quiet = false;

    public static void Log(int level, String message) {
        if (!quiet) {
            String logTag = dc.Ǔ_̑ɒ(-1326293571);
            if (level == Log.ERROR) {
                Log.e(logTag, message);
            }
            if (level == Log.WARN) {
                Log.w(logTag, message);
            }
        }
    }
}
