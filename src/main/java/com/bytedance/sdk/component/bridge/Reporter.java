/*
 * Reports errors of the bridge that no caller can receive, to the Android log.
 */
package com.bytedance.sdk.component.bridge;

import android.util.Log;

public final class Reporter {

    public static void report(Throwable t) {
        Log.e("Reporter", String.valueOf(t.getMessage()), t);
    }
}
