/*
 * Keeps one queue of JSON events per name and mirrors it to a file in the app cache directory, so
 * entries outlive the process. getInstance hands out queues from a shared map. A new queue points
 * at the name plus a suffix, and if that file exists its saved entries are read back on the given
 * handler, with the listener told when this is done. add, offer, peek, poll and remove each
 * rewrite the whole file from the current contents through flush, once no restore is pending,
 * while clear deletes the file instead.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Handler

import com.xshield.dc

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * In-memory operations are the lock-free ConcurrentLinkedQueue ones; only file writes are
 * serialized.
 */
internal class GlossomAdsFileBasedQueue private constructor(name: String, cacheDirPath: String, handler: Handler?, listener: OnQueueRestoreCompleteListener?) : ConcurrentLinkedQueue<JSONObject>() {
    private var file: File? = null
    /**
     * True while saved entries wait to be read back; flush writes nothing until then, so an entry
     * added meanwhile cannot overwrite the file that is still to be restored.
     */
    @Volatile
    private var restorePending = false

    val fileName: String
        get() {
            // Returns the name with the queue suffix removed, or an empty string when no file is
            // set.
            val fileName = this.file?.name ?: ""
            val suffix = dc.`ˏ̓ɑ̒`(-2085655730)

            return when {
                fileName.endsWith(suffix) -> fileName.removeSuffix(suffix)
                else -> fileName
            }
        }

    val filePath: String
        get() = this.file?.path ?: ""

    private val serialize: String
        get() {
            // Entries are written in queue order, each followed by a separator; an empty queue
            // gives an empty string, so flush writes an empty file.
            var string = ""
            for (json :JSONObject in this) {
                string += json.toString() + dc.`Ǔ͍̑͑`(-464580240)
            }

            return string
        }

    override fun add(element: JSONObject?): Boolean {
        // The write happens after the element is added, so the file includes it; a failed write
        // does not change the return value.
        val ret = super.add(element)

        flush()

        return ret
    }

    override fun contains(element: JSONObject?): Boolean {
        return super.contains(element)
    }

    override fun offer(e: JSONObject?): Boolean {
        val ret = super.offer(e)

        flush()

        return ret
    }

    override fun peek(): JSONObject? {
        // peek changes nothing, yet it still rewrites the file.
        val ret = super.peek()

        flush()

        return ret
    }

    override fun poll(): JSONObject? {
        val ret = super.poll()

        flush()

        return ret
    }

    override fun remove(): JSONObject? {
        val ret = super.remove()

        flush()

        return ret
    }

    override fun remove(element: JSONObject?): Boolean {
        val ret = super.remove(element)

        flush()

        return ret
    }

    override val size: Int
        get() = super.size

    override fun clear() {
        super.clear()

        // Deletes the file rather than writing an empty one; the next mutating call creates it
        // again through flush.
        this.file?.delete()
    }

    // Writes the whole queue to the cache file, retrying up to three times on failure.
    fun flush(retry: Int = 0) {
        if (restorePending) return
        this.file?.apply {
            // Locks on the File object, so concurrent flushes of the same queue write one at a
            // time.
            synchronized(this) {
                // Missing parent directories are made first; a failed createNewFile is only
                // printed, and FileWriter still tries to write.
                if (!this.exists()) {
                    LogUtil.v("adfurikun", "${dc.`Ǔ͍̑͑`(-464578704)}${this.path}")

                    val dirFile = this.parentFile

                    if (dirFile != null && !dirFile.exists()) {
                        dirFile.mkdirs()
                    }

                    try {
                        this.createNewFile()
                    } catch (e :Exception) {
                        e.printStackTrace()
                    }
                }

                try {
                    FileWriter(this).use { it.write(serialize) }
                } catch (e :Exception) {
                    // The retry calls flush again inside the same lock, which works because
                    // synchronized is reentrant; this allows four attempts in all, after which the
                    // failure is only logged.
                    if (retry < 3) {
                        LogUtil.v("adfurikun", "${dc.`ȎɌɌȓ`(-732748481)}${this.path}, retry: ${retry}")
                        flush(retry + 1)
                    }

                    LogUtil.v("adfurikun", "GlossomAdsFileBasedQueue cannot write ${this.path}")
                }
            }
        }
    }

    companion object {
        const val QUEUE_SUFFIX = ".q"
        /**
         * Created on first use and keyed by queue name, so every caller that passes the same name
         * shares one queue.
         */
        private var instancesByName: ConcurrentHashMap<String, GlossomAdsFileBasedQueue>? = null

        // Synchronized, so two callers with one name never build two queues over the same file.
        @Synchronized
        @JvmStatic
        fun getInstance(name: String, context: Context?, handler: Handler?, listener: OnQueueRestoreCompleteListener?): GlossomAdsFileBasedQueue? {
            if (instancesByName == null) {
                instancesByName = ConcurrentHashMap()
            }

            instancesByName?.let {
                // A queue that already exists answers the listener at once, since its entries are
                // already in memory.
                if (it.containsKey(name)) {
                    it[name]?.let { queue ->
                        listener?.onComplete()
                        return queue
                    }
                }

                // With no context and no cached queue, null is returned.
                context?.let { c ->
                    val queue = GlossomAdsFileBasedQueue(name, c.applicationContext.cacheDir.absolutePath, handler, listener)
                    it[name] = queue
                    return queue
                }
            }

            return null
        }

        // Reloads the entries saved in the cache file into the queue.
        private fun restoreFromFile(queue: GlossomAdsFileBasedQueue, listener: OnQueueRestoreCompleteListener?) {
            var json: JSONObject
            var bufferedReader: BufferedReader? = null

            try {
                if (queue.filePath.isNotBlank()) {
                    val inputStream = FileInputStream(queue.filePath)
                    bufferedReader = BufferedReader(InputStreamReader(inputStream))

                    var data = ""
                    var line: String?

                    while (true) {
                        line = bufferedReader.readLine()
                        if (line == null) {
                            break
                        }

                        // Lines are joined without line breaks, so entries are recovered only by
                        // splitting on the marker below.
                        data += line
                    }

                    if (data.isNotBlank()) {
                        // Each non-blank piece is parsed as one JSONObject; a piece that does not
                        // parse is skipped and the rest are still restored.
                        for (split in data.split(dc.`Ǔ͍̑͑`(-464580240))) {
                            if (split.isNotBlank()) {
                                try {
                                    json = JSONObject(split)
                                } catch (e: JSONException) {
                                    continue
                                }
                                queue.offer(json)
                            }
                        }
                    }
                }
            } catch (e :Exception) {
            } finally {
                runCatching { bufferedReader?.close() }
                // Writes resume here, and one flush saves the restored entries together with any
                // added while the restore was pending.
                queue.restorePending = false
                queue.flush()
                // Called whether the restore finished or stopped at a read error; entries offered
                // before the error stay queued.
                listener?.onComplete()
            }

        }
    }

    init {
        // The file path is the cache directory, then the name plus the queue suffix.
        this.file = File(cacheDirPath, "$name${dc.`ˏ̓ɑ̒`(-2085655730)}")

        when {
            // The restore runs later on the handler's thread; with a null handler it never runs,
            // the listener is never called and writes are not held back.
            this.file?.exists() == true -> {
                restorePending = handler != null
                handler?.post { restoreFromFile(this, listener) }
            }
            else -> listener?.onComplete()
        }
    }

    interface OnQueueRestoreCompleteListener {
        fun onComplete()
    }
}
