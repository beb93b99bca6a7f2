/*
 * File helpers of the ad SDK.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context

import java.io.File

object FileUtil {
    /**
     * The files in the app's cache directory, where GlossomAdsFileBasedQueue keeps its queues,
     * whose names start with prefix and end with suffix; none without a context.
     */
    @JvmStatic
    fun findMatchingFiles(context: Context?, prefix: String, suffix: String): List<File> {
        val files = context?.cacheDir?.listFiles() ?: return emptyList()
        return files.filter { it.isFile && it.name.startsWith(prefix) && it.name.endsWith(suffix) }
    }
}
