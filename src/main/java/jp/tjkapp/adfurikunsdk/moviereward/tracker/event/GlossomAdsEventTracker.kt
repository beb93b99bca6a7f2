/*
 * Sends tracker events by POST and keeps a second file-backed queue, discardedQueue, of discarded
 * events whose application logs can be sent later. addDiscardedEvent and sendDiscardedEvent only
 * post work to the handler, so every discardedQueue change runs on that thread, as does the trim
 * run when the queue finishes loading from disk. Draining removes every stored entry, parses the
 * JSON kept under pramString and passes its application_log array to
 * AdfurikunApplicationLogSender. clearEventData empties discardedQueue along with the base data.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.event

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunApplicationLogSender
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsFileBasedQueue
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase

import org.json.JSONObject

/**
 * Arguments follow the base order: timeout 10, retry interval 2, max retry count 4, sent by POST.
 */
class GlossomAdsEventTracker : GlossomAdsEventTrackerBase(GlossomAdsEventTrackerBase.TrackerType.EVENT,
        dc.`Ǔ_̑ɒ`(-1329088707),
        dc.`ʏǯǏ`(1423289340),
        dc.`Ǔ͍̑͑`(-464769472),
        10,
        2,
        4,
        GlossomAdsLoader.HttpMethod.POST) {

    private var discardedQueue: GlossomAdsFileBasedQueue? = null
    private val discardedQueueName: String = dc.`ȎɌɌȓ`(-732947953)

    /**
     * コンストラクタ
     */
    init {
        // The restore callback trims discardedQueue once its stored entries are loaded.
        discardedQueue = GlossomAdsFileBasedQueue.getInstance(discardedQueueName,
                AdfurikunSdk.appContext,
                handler,
                object : GlossomAdsFileBasedQueue.OnQueueRestoreCompleteListener {
                    override fun onComplete() {
                        trimQueue()
                    }
                })
    }

    // ---------------------------
    /*
     *  addDiscardedEvent
     */
    fun addDiscardedEvent(eventInfo: String) {

        // If handler is null, the event is not stored.
        handler?.post {
            addPendingEvent(eventInfo)
        }
    }

    /*
     *  addPendingEvent
     */
    private fun addPendingEvent(eventInfo: String) {

        try {
            val queue = discardedQueue

            queue?.let {
                val obj = HashMap<String, String?>()
                // eventInfo is stored as a raw string and parsed as JSON only when sent.
                obj["pramString"] = eventInfo
                queue.add(JSONObject(obj))
                trimQueue()
            }
        } catch (e: Exception) {
        }

    }


    // ---------------------------
    /*
     *  clearEventData
     */
    override fun clearEventData() {

        super.clearEventData()

        try {
            discardedQueue?.clear()
        } catch (e: Exception) {
        }

    }


    // ---------------------------
    /*
     *  sendDiscardedEvent
     */
    @Synchronized
    fun sendDiscardedEvent() {

        // The lock covers only the posting; the drain itself runs later on the handler thread.
        handler?.post { sendPendingEvents() }
    }

    /*
     *  sendPendingEvents
     */
    private fun sendPendingEvents() {

        try {
            val queue = discardedQueue

            queue?.let {

                if (queue.size() > 0) {
                    while (true) {
                        // poll removes each entry before it is handled, so entries without
                        // application_log are dropped, not kept.
                        val obj = queue.poll() ?: break
                        val pendingEvent = JSONObject(obj.optString("pramString", ""))

                        val eventStr = pendingEvent.toString()
                        if (eventStr.isNotBlank()) {
                            val id = pendingEvent.optString("id", "")
                            // 廃棄イベントの時間はsdk_time_msのみ使用
                            val sdkTimeMs = pendingEvent.optLong("sdk_time_ms", System.currentTimeMillis())
                            val eventArray = pendingEvent.optJSONArray("application_log")
                            eventArray?.let {
                                AdfurikunApplicationLogSender.sendEvent(eventArray, id, sdkTimeMs)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

    } // end sendPendingEvents

    /*
     *  trimQueue
     */
    private fun trimQueue() {

        try {
            val queue = discardedQueue

            queue?.let {

                var excessCount: Int
                var availableCount: Int
                if (isQueueFull(queue) || isFileTooLarge(queue)) {
                    // A remainQueuePercentage of zero or less empties the whole queue.
                    if (remainQueuePercentage <= 0) {
                        // 全てクリアする
                        queue.clear()

                    } else {
                        val size = queue.size()
                        // Size 100 at 30 percent gives availableCount 30 and excessCount 70; size
                        // 3 at 10 percent truncates to availableCount 0, so nothing is trimmed.
                        availableCount = (size * remainQueuePercentage / 100f).toInt()
                        excessCount = size - availableCount

                        if (excessCount > 0 && availableCount > 0) {
                            val availableQueue = ArrayList<JSONObject>()
                            // The oldest excessCount entries are dropped and the newest
                            // availableCount kept, in order.
                            for (i in 0 until size) {
                                val obj = queue.poll()
                                if (obj != null && i >= excessCount) {
                                    availableQueue.add(obj)
                                }
                            }

                            queue.clear()

                            for (obj in availableQueue) {
                                if (obj != null) {
                                    queue.add(obj)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

    } // end trimQueue


    // --------------------------------------------------------------------------------
    /*
     *  sendEvent
     */
    fun sendEvent(url: String?, params: JSONObject?) {
        // params is turned into a string with toString, with null staying null, and passed to the
        // String-based sendEvent.
        sendEvent(url, params?.toString())
    }

    /**
     * Same conversion, also passing uniqueId and bodyCompression, which default to null and 0.
     */
    fun sendEvent(url: String?, params: JSONObject?, uniqueId: String? = null, bodyCompression: Int = 0) {
        sendEvent(url, params?.toString(), uniqueId, bodyCompression)
    }
}
