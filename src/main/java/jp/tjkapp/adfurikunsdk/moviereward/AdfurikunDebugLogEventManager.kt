/*
 * Buffers timestamped debug log lines per app ID and periodically ships them through
 * AdfurikunEventTracker.sendDebugLog on a background HandlerThread. setDebugLogEventInfo registers
 * an app's GetInfo, reads whether the DEBUG event is valid, the byte limit and the Wi-Fi rule from
 * its ad info, and then starts or cancels a 10-second repeating send task. addDebugLogEvent
 * appends to the buffer, and sendDebugLogEvent drains it, splitting each app's lines into chunks
 * bounded by maxLogLength UTF-8 bytes.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.HandlerThread

import com.xshield.dc

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker

object AdfurikunDebugLogEventManager {
    private val getInfoMap = Collections.synchronizedMap(HashMap<String, GetInfo>())
    /**
     * Null until a GetInfo with ad info arrives. addDebugLogEvent refuses lines only when this is
     * explicitly false, so lines are buffered while the setting is still unknown.
     */
    private var debugLogEnabled: Boolean? = null
    /**
     * Byte budget per sent chunk, counted in UTF-8 bytes and replaced from the ad config.
     */
    private var maxLogLength = 4096
    /**
     * A value of 1 means logs go out only when Util.getConnectionState reports 1.
     */
    private var sendOnlyWifi = 1

    private var handler: Handler? = null

    // Lazily starts the worker thread and creates its handler
    private val debugLogHandler: Handler?
        get() {
            if (handler == null) {
                val handlerThread = HandlerThread(dc.`Ǔ͍̑͑`(-464998384))
                handlerThread.start()
                handler = Handler(handlerThread.looper)
            }
            return handler
        }
    /**
     * Reschedules itself after each send, so once posted it repeats every 10 seconds until
     * removeCallbacks cancels it. Removing first keeps at most one pending copy.
     */
    private val periodicSendTask = object : Runnable {
        override fun run() {
            sendDebugLogEvent()

            debugLogHandler?.removeCallbacks(this)
            debugLogHandler?.postDelayed(this, 10000)
        }
    }

    private val debugLogMap = Collections.synchronizedMap(HashMap<String, MutableList<String>>())

    fun setDebugLogEventInfo(getInfo: GetInfo) {
        try {
            val appId = getInfo.appId

            getInfoMap[appId] = getInfo
            val adInfo = getInfo.adInfo
            if (adInfo != null) {
                debugLogEnabled = adInfo.adInfoEventMap.containsKey(AdInfoEvent.EventType.DEBUG.key) &&
                        adInfo.adInfoEventMap[AdInfoEvent.EventType.DEBUG.key]?.isValid() == 1

                maxLogLength = adInfo.adInfoConfig.debugLogMaxLength
                sendOnlyWifi = adInfo.adInfoConfig.debugLogSendOnlyWifi
            }

            // Cancels any pending run first, so repeated calls never stack several send loops.
            handler?.removeCallbacks(periodicSendTask)
            if (debugLogEnabled == true) {
                debugLogHandler?.postDelayed(periodicSendTask, 10000)
            } else {
                // When disabled, buffered lines are dropped and the thread is quit and its
                // reference cleared, so the next enable builds a fresh HandlerThread.
                debugLogMap.clear()
                handler?.looper?.quitSafely()
                handler = null
            }
        } catch (e: Exception) {
        }
    }

    fun addDebugLogEvent(appId: String?, log: String) {
        if (debugLogEnabled == false) return

        try {
            if (appId.isNullOrBlank()) {
                return
            } else synchronized(debugLogMap) {
                // Locked, so lines added from several threads, or while a send drains the buffer,
                // are neither lost nor appended to a list being sent.
                if (!debugLogMap.containsKey(appId)) {
                    debugLogMap[appId] = mutableListOf()
                }
                // Each line is prefixed with the current local time to milliseconds, then a space.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                debugLogMap[appId]?.add("${sdf.format(Date())} $log")
            }
        } catch (e: Exception) {
        }
    }

    fun sendDebugLogEvent() {
        try {
            if (debugLogMap.isEmpty() || debugLogEnabled != true) return

            val logMap = HashMap<String, MutableList<String>>()
            // In Wi-Fi-only mode without the required connection, nothing is copied, but the
            // buffer is still cleared below, so those lines are discarded rather than retried.
            synchronized(debugLogMap) {
                if (sendOnlyWifi != 1 || Util.getConnectionState(AdfurikunSdk.connectivityManager) == 1) {
                    logMap.putAll(debugLogMap)
                }
                debugLogMap.clear()
            }
            if (logMap.isEmpty()) return

            for ((appId, logList) in logMap) {
                // Apps with no registered GetInfo are skipped, and their lines are gone because
                // the buffer was already cleared.
                val getInfo = getInfoMap[appId] ?: continue

                val logBuilder = StringBuilder()
                val newLine = System.getProperty("line.separator")

                // The size check compares the chunk plus the next line, not the separator. With a
                // 10-byte limit, four 4-byte lines and a 1-byte separator: the chunk reaches 5,
                // then 10; the third line would make 14, so the 10-byte chunk is sent and the
                // third line starts anew. The last line is appended without a check and sent. An
                // empty chunk is never sent, so a line over the limit goes out on its own.
                for ((index, log) in logList.withIndex()) {
                    if (index == logList.size - 1) {
                        logBuilder.append(log)
                        AdfurikunEventTracker.sendDebugLog(getInfo, logBuilder.toString())
                    } else if (logBuilder.isNotEmpty() && maxLogLength < logBuilder.toString().getUtf8ByteLength() + log.getUtf8ByteLength()) {
                        AdfurikunEventTracker.sendDebugLog(getInfo, logBuilder.toString())
                        logBuilder.clear()
                        logBuilder.append(log)
                        logBuilder.append(newLine)
                    } else {
                        logBuilder.append(log)
                        logBuilder.append(newLine)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun String.getUtf8ByteLength(): Int {
        return this.toByteArray(Charsets.UTF_8).size
    }
}
