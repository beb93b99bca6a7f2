/*
 * Keeps a persistent, file-backed queue of outgoing HTTP events and sends them one at a time on a
 * private handler thread, retrying failures after a growing delay. sendEvent stores an event and
 * calls sendNext, which picks the current event through peekNextEvent and hands it to
 * startSending. The loader's finish listener then calls either finish, which drops the event and
 * schedules the next sendNext, or retrySending, which schedules runRetry and so another
 * startSending. Queues that outgrow their limits are split by trimQueue into backup queue files,
 * which peekNextEvent drains back once the main queue is empty.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker

import android.os.Handler
import android.os.HandlerThread

import com.xshield.dc

import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

import jp.tjkapp.adfurikunsdk.moviereward.AdInfoEvent
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk
import jp.tjkapp.adfurikunsdk.moviereward.FileUtil
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsDataLoader
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsFileBasedQueue
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsHandlerUtils
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader.HttpMethod
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader.OnLoaderFinishListener
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsPreferencesUtil
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsResponse
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsUtils
import jp.tjkapp.adfurikunsdk.moviereward.LogUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the tracker type, preference file, queue name, handler thread name, timeout
 * and retry interval in seconds, maximum retry count and HTTP method; the seconds unit follows
 * from the ×1000 conversions in sendNext and retrySending.
 */
internal abstract class GlossomAdsEventTrackerBase(
    private val trackerType: TrackerType, // イベント送信タイプ
    private val prefName: String,
    private val queueName: String, // URLとパラメータを保持するキュー
    eventHandlerName: String,
    private val timeout: Int,
    private val retryInterval: Int,
    private val maxRetryCount: Int,
    private val httpMethod: HttpMethod,
) {
    /**
     * Only EVENT trackers read an event id from the parameter string and get statistics appended
     * to their POST body; the other types send the stored data unchanged.
     */
    enum class TrackerType {
        EVENT, BEACON, TRACKING
    }

    /**
     * Construction time in milliseconds; appendStatistics reports the seconds since then as
     * runtime.
     */
    private val createdTime = System.currentTimeMillis() // 生成時間

    /**
     * Limits read once at construction: eventMaxFileSize feeds isFileTooLarge, eventMaxQueueSize
     * feeds isQueueFull, and remainQueuePercentage decides how much trimQueue moves aside, with
     * zero or less meaning the queues are simply cleared.
     */
    private val eventMaxFileSize = FileUtil.getEventMaxFileSize()
    private val eventMaxQueueSize = FileUtil.getEventMaxQueueingSize()
    private val remainQueuePercentage = FileUtil.getRemainQueuePercentage()

    /**
     * Backup queue names are this prefix plus a millisecond timestamp, and the startup scan looks
     * for files with this prefix and a ".q" suffix.
     */
    private val backupQueuePrefix = "${queueName}_backup_"
    private val handlerThreadName = eventHandlerName
    /**
     * Extra queues holding events moved out by trimQueue; peekNextEvent takes them from the head,
     * one whole queue at a time, when the main queue is empty.
     */
    private val backupQueues = ConcurrentLinkedQueue<GlossomAdsFileBasedQueue?>()

    private var handler: Handler? = null
    /**
     * The event being sent or retried; it stays set until finish removes it, so the retry count
     * written into it by incrementRetryCount survives between attempts.
     */
    private var currentEvent: JSONObject? = null
    private var eventListener: GlossomAdsEventListener? = null
    private var loaderFinishListener: OnLoaderFinishListener? = null
    /**
     * Counts restore callbacks from the main queue and the backup queues found at startup; see
     * onQueueRestored.
     */
    private var restoreCompleteCount = 0
    /**
     * lastStartTime marks when the current event was last started and guards against resending the
     * same event inside the timeout window; requestStartTime is used only to compute lastLatency.
     */
    private var lastStartTime: Long = 0
    private var requestStartTime: Long = 0
    /**
     * Counters and last-seen values reported by appendStatistics; the last* id, type and reason
     * fields are emptied after each report, so each report covers only what happened since the
     * previous one.
     */
    private var incrementCount = 0
    private var failedEventCount = 0 // リトライ回数がMAXに達したEventの数
    private var lastLatency = 0f
    private var lastEventId = ""
    private var lastEventType = ""
    private var lastFailedEventId = ""
    private var lastFailedEventType = ""
    private var lastErrorReason = ""
    /**
     * IDLE lets sendNext start an event, RUNNING means a request or retry is pending and blocks
     * sendNext, and PAUSE blocks sending, retries and the automatic follow-up in finish.
     */
    private var trackerStat = TrackerStat.IDLE

    /**
     * Builds the main queue and one backup queue for every matching file left on disk, all sharing
     * one restore listener, so onAllQueuesRestored runs only after each of them reports
     * completion.
     */
    private val queue: GlossomAdsFileBasedQueue? = run {
        val fileNames = FileUtil.findMatchingFileNames(AdfurikunSdk.getAppContext(), backupQueuePrefix, ".q")
        val listener = object : GlossomAdsFileBasedQueue.OnQueueRestoreCompleteListener {
            override fun onComplete() {
                onQueueRestored()
            }
        }
        val q = GlossomAdsFileBasedQueue.getInstance(queueName, AdfurikunSdk.getAppContext(), getHandler(), listener)
        fileNames.forEach {
            backupQueues.add(GlossomAdsFileBasedQueue.getInstance(it, AdfurikunSdk.getAppContext(), getHandler(), listener))
        }
        q
    }

    protected enum class TrackerStat {
        IDLE, RUNNING, PAUSE
    }

    /**
     * Callbacks around each attempt: onStartEvent before every send, onRetryEvent when a scheduled
     * retry fires, onFinishEvent with the outcome, and onMaxRetryCount once retries are used up,
     * with the URL, id, count, parameters and compression of the dropped event.
     */
    interface GlossomAdsEventListener {
        fun onStartEvent(url: String?, uniqueId: String?)
        fun onFinishEvent(url: String?, isSuccess: Boolean, uniqueId: String?)
        fun onRetryEvent(url: String?, retryCount: Int, responseCode: Int, isTimeout: Boolean, uniqueId: String?)
        fun onMaxRetryCount(url: String?, uniqueId: String?, retryCount: Int, paramString: String?, bodyCompression: Int)
    }

    /**
     * Used by sendNext when no event remains: clears the start time and returns to IDLE.
     */
    private fun reset() {
        lastStartTime = 0L
        trackerStat = TrackerStat.IDLE
    }

    /**
     * Clears each backup queue's stored contents before dropping the queues from the list.
     */
    private fun clearBackupQueues() {
        val itr = backupQueues.iterator()
        while (itr.hasNext()) {
            itr.next()?.clear()
        }
        backupQueues.clear()
    }

    private fun clearQueue() {
        queue?.clear()
    }

    /**
     * Two events match when their values under the key getUrl reads are equal and, for POST, also
     * their values under the key getParamString reads; sendNext uses this to spot a resend of the
     * event it just tried.
     */
    private fun isSameEvent(ev: JSONObject?): Boolean {
        if (ev == null || currentEvent == null) {
            return false
        }
        var result = (ev.optString(dc.`_͔ƌ͑ƒ`(-1833877933), "") == getUrl())
        if (GlossomAdsLoader.HttpMethod.POST == httpMethod) {
            result = result && (ev.optString(dc.`Ǔ͍̑͑`(-464774536), "") == getParamString())
        }
        return result
    }

    protected fun isFileTooLarge(queue: GlossomAdsFileBasedQueue): Boolean {
        val file = File(queue.getFilePath())
        if (!file.exists()) {
            return false
        }
        // Compares kilobytes with eventMaxFileSize × 1024, which is the same as bytes >
        // eventMaxFileSize × 1,048,576; with a limit of 2, a file is too large above 2,097,152
        // bytes.
        return file.length() / 1024.0 > eventMaxFileSize * 1024.0
    }

    /**
     * キューの件数またはファイルサイズが制限を超えている場合は
     * 後ろの一部のEventをバックアップキューに移す
     */
    protected fun trimQueue(queue: GlossomAdsFileBasedQueue?) {
        // Example with 100 events and remainQueuePercentage 30: remainSize is 30 and requiredSize
        // 70, so the first 70 events are polled into a list, the last 30 go to a new backup queue,
        // and the 70 are added back, leaving the oldest events in the main queue. With 5 events at
        // 10% remainSize rounds to 0 and nothing moves; at 100% or more requiredSize is not
        // positive and nothing moves either. Exceptions are caught and ignored.
        try {
            if (queue != null && (isQueueFull(queue) || isFileTooLarge(queue))) {
                if (remainQueuePercentage <= 0) {
                    queue.clear()
                    return
                }
                val totalSize = queue.size()
                val remainSize = (totalSize * remainQueuePercentage / 100.0f).toInt()
                val requiredSize = totalSize - remainSize

                if (requiredSize > 0 && remainSize > 0) {
                    val tempQueue = ArrayList<JSONObject?>()

                    // 前部の要素を取り出す
                    for (i in 0 until requiredSize) {
                        queue.poll().let { tempQueue.add(it) }
                    }

                    // 後続のバックアップキューにEventを移す
                    val backupQueue = createBackupQueue()
                    for (i in 0 until remainSize) {
                        queue.poll()?.let { backupQueue?.add(it) }
                    }
                    backupQueues.add(backupQueue)

                    // 取り出した前部のEventをキューに戻す
                    tempQueue.forEach {
                        it?.run { queue.add(it) }
                    }
                }
            }
        } catch (e: Exception) { }
    }

    /**
     * Strictly greater, so a queue holding exactly eventMaxQueueSize events is not full.
     */
    protected fun isQueueFull(queue: GlossomAdsFileBasedQueue): Boolean {
        return queue.size() > eventMaxQueueSize
    }

    /**
     * Only touches an event whose type equals the APP_INIT key and that already has an "ext"
     * object; it appends six entries to the existing or a new array, each pairing a type value
     * with the current file count from GlossomAdsUtils.getEventFileCount as a string. Returns the
     * same object, or null for null input.
     */
    private fun addAppInitInfo(eventJson: JSONObject?): JSONObject? {
        eventJson?.run {
            if (optString(dc.`Ǔ_̑ɒ`(-1326858603)) == AdInfoEvent.EventType.APP_INIT.key) {
                optJSONObject("ext")?.run {
                    val eventsInfoKey = dc.`ʏǯǏ`(1425874556)
                    var eventsInfo = optJSONArray(eventsInfoKey)
                    if (eventsInfo == null) {
                        eventsInfo = JSONArray()
                    }
                    val eventTypeKey = dc.`Ǔ_̑ɒ`(-1326886099)
                    val queueSizeKey = dc.`ˏ̓ɑ̒`(-2088128786)
                    eventsInfo.put(JSONObject()
                        .put(eventTypeKey, dc.`Ǔ͍̑͑`(-464774440))
                        .put(queueSizeKey, GlossomAdsUtils.getEventFileCount(dc.`ʏǯǏ`(1423289340)).toString()))
                    eventsInfo.put(JSONObject()
                        .put(eventTypeKey, dc.`Ǔ͍̑͑`(-464774328))
                        .put(queueSizeKey, GlossomAdsUtils.getEventFileCount(dc.`ˏ̓ɑ̒`(-2085857538)).toString()))
                    eventsInfo.put(JSONObject()
                        .put(eventTypeKey, dc.`Ǔ_̑ɒ`(-1329101419))
                        .put(queueSizeKey, GlossomAdsUtils.getEventFileCount(dc.`Ǔ͍̑͑`(-464774968)).toString()))
                    eventsInfo.put(JSONObject()
                        .put(eventTypeKey, dc.`Ɏȏ̑̌`(-1718713214))
                        .put(queueSizeKey, GlossomAdsUtils.getEventFileCount(dc.`Ɏȏ̑̌`(-1718712942)).toString()))
                    eventsInfo.put(JSONObject()
                        .put(eventTypeKey, dc.`_͔ƌ͑ƒ`(-1835284213))
                        .put(queueSizeKey, GlossomAdsUtils.getEventFileCount(dc.`ȎɌɌȓ`(-732943377)).toString()))
                    eventsInfo.put(JSONObject()
                        .put(eventTypeKey, dc.`ʌǒȏ_`(455081153))
                        .put(queueSizeKey, GlossomAdsUtils.getEventFileCount(dc.`Ɏȏ̑̌`(-1718714126)).toString()))
                    put(eventsInfoKey, eventsInfo)
                }
            }
            return this
        }
        return null
    }

    /**
     * Applies only to EVENT trackers with a non-blank body that parses as JSON and has an "event"
     * object; otherwise, including on a JSONException, the original string is returned unchanged.
     */
    private fun appendStatistics(paramString: String?): String? {
        try {
            if (trackerType == TrackerType.EVENT && !paramString.isNullOrBlank()) {
                val paramObj = JSONObject(paramString)
                // Send time in whole seconds, taken at each attempt, so a retried body carries the
                // retry's time.
                paramObj.put("event_send_time", System.currentTimeMillis() / 1000)
                paramObj.optJSONObject("event")?.let { evJson ->
                    addAppInitInfo(evJson)
                    // ステータス等を追記する
                    JSONObject().apply {
                        put("last_error_reason", lastErrorReason)
                        put("retry_count", getRetryCount())
                    }.let {
                        evJson.put("status", it)
                    }
                    JSONObject().apply {
                        // Seconds since construction, truncated: 12,345 ms gives 12.
                        put("runtime", ((System.currentTimeMillis() - createdTime) / 1000F).toInt())
                        put("increment_count", incrementCount)
                        put("failed_event_count", failedEventCount)
                        put("last_failed_event_id", lastFailedEventId)
                        put("last_failed_event_type", lastFailedEventType)
                        put("last_latency", lastLatency)
                        put("last_event_id", lastEventId)
                        put("last_event_type", lastEventType)
                        put("queuing_event_count", queue?.size() ?: 0)
                    }.let {
                        evJson.put("statistics", it)
                    }
                    // Emptied only after a successful append, so values recorded while sends skip
                    // this path carry over to the next report.
                    lastFailedEventId = ""
                    lastFailedEventType = ""
                    lastEventId = ""
                    lastEventType = ""
                    lastErrorReason = ""
                    return paramObj.toString()
                }
            }
        } catch (e: JSONException) { }
        return paramString
    }

    protected fun setFailedEventCount(failedEventCount: Int) {
        this.failedEventCount = failedEventCount
    }

    protected fun setTrackerStat(stat: TrackerStat) {
        trackerStat = stat
    }

    /**
     * Sending is blocked while paused or while GlossomAdsUtils reports no network connection.
     */
    private fun isBlocked(): Boolean {
        if (trackerStat == TrackerStat.PAUSE || !GlossomAdsUtils.isConnected(AdfurikunSdk.getAppContext())) {
             return true
        }
        return false
    }

    /**
     * The target is one (the main queue) plus the backup queues in the list; with two backup files
     * found at startup, the third callback triggers onAllQueuesRestored.
     */
    private fun onQueueRestored() {
        // キューの復元完了ごとにカウントアップ
        restoreCompleteCount++
        // すべてのキューが復元された場合はonAllQueuesRestoredを呼び出す
        if (restoreCompleteCount == (1 + backupQueues.size)) {
            onAllQueuesRestored()
        }
    }

    /**
     * Removes the event from the persistent queue and clears it, so peekNextEvent moves on to the
     * next one.
     */
    private fun removeCurrentEvent() {
        currentEvent?.let { queue?.remove(it) }
        currentEvent = null
    }

    /**
     * Runs when a delay posted by retrySending expires; it reads the response code and timeout
     * flag the finish listener saved under prefName, reports them through onRetryEvent, and sends
     * the same currentEvent again. When blocked it returns and leaves the event in place.
     */
    private fun runRetry() {
        if (isBlocked()) {
            return
        }
        val retryCount = getRetryCount()
        val responseCode = GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.getAppContext(), prefName, dc.`Ǔ͍̑͑`(-464772832), -1)
        val isTimeout = GlossomAdsPreferencesUtil.getBoolean(AdfurikunSdk.getAppContext(), prefName, dc.`Ǔ_̑ɒ`(-1329086563), false)
        eventListener?.let {
            val decodedUrl = GlossomAdsUtils.decode(getUrl())
            if (decodedUrl.isNotBlank()) {
                it.onRetryEvent(decodedUrl, retryCount, responseCode, isTimeout, getCurrentUniqueId())
            } else {
                LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ʏǯǏ`(1425869964))
            }
        }
        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ˏ̓ɑ̒`(-2085855570) + GlossomAdsUtils.decode(getUrl()) + dc.`_͔ƌ͑ƒ`(-1835273597) + retryCount + ")")
        startSending()
    }

    private fun createBackupQueue(): GlossomAdsFileBasedQueue? {
        // バックアップキューの復元完了はカウントしない
        return GlossomAdsFileBasedQueue.getInstance("$backupQueuePrefix${System.currentTimeMillis()}", AdfurikunSdk.getAppContext(), getHandler(), object: GlossomAdsFileBasedQueue.OnQueueRestoreCompleteListener {
            override fun onComplete() {
            }
        })
    }

    /**
     * Sends currentEvent: a blank URL is reported as a failed finish and dropped through finish;
     * otherwise a POST gets its body from appendStatistics, and a loader is built with fixed 15000
     * values and the event's compression. The result arrives in the listener from
     * getLoaderFinishListener.
     */
    private fun startSending() {
        if (!getUrl().isNullOrBlank()) {
            lastStartTime = System.currentTimeMillis()
        }
        val url = getUrl()
        eventListener?.onStartEvent(url, getCurrentUniqueId())
        if (url.isNullOrBlank()) {
            eventListener?.onFinishEvent("", false, getCurrentUniqueId())
            finish()
            return
        }
        if (AdfurikunSdk.getAppContext() == null) {
            return
        }
        if (!getUrl().isNullOrBlank()) {
            requestStartTime = System.currentTimeMillis()
        }
        val loader: GlossomAdsLoader
        if (GlossomAdsLoader.HttpMethod.POST == httpMethod) {
            val paramString = appendStatistics(getParamString())
            loader = GlossomAdsDataLoader(getHandler(), getLoaderFinishListener(), url, httpMethod, paramString,
                                          15000, 15000, getBodyCompression())
        } else {
            loader = GlossomAdsDataLoader(getHandler(), getLoaderFinishListener(), url, httpMethod,
                                          15000, 15000, getBodyCompression())
        }
        // When the loader will not start, the event stays current, the state drops to IDLE and
        // sendNext is posted after one second; because the event is the same and lastStartTime is
        // recent, sendNext then waits a full timeout before another attempt.
        if (!loader.load()) {
            eventListener?.let {
                val decodedUrl = GlossomAdsUtils.decode(url)
                if (decodedUrl.isNotBlank()) {
                    it.onFinishEvent(decodedUrl, false, getCurrentUniqueId())
                } else {
                    LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ɏȏ̑̌`(-1718698422))
                }
            }
            loader.cancel()
            trackerStat = TrackerStat.IDLE
            getHandler()?.removeCallbacks(sendRunnable) // 多重コール防止
            GlossomAdsHandlerUtils.postDelayed(getHandler(), getSendRunnable(), 1000)
        }
    }

    /**
     * Reads the top-level "id" of the parameter string for EVENT trackers; any other type, a blank
     * string or unparsable JSON gives "".
     */
    private fun getEventId(): String {
        try {
            var eventId = ""
            if (trackerType == TrackerType.EVENT) {
                val param = getParamString() ?: ""
                if (param.isNotBlank()) {
                    val dictObj = JSONObject(param)
                    eventId = dictObj.optString("id", "")
                }
            }
            return eventId
        } catch (e: JSONException) { }
        return ""
    }

    /**
     * Created once and reused for every loader.
     */
    private fun getLoaderFinishListener(): OnLoaderFinishListener? {
        if (loaderFinishListener == null) {
            loaderFinishListener = object: OnLoaderFinishListener {
                override fun finishLoad(response: GlossomAdsResponse?) {
                    val requestUrl = response?.requestUrl ?: ""
                    val responseCode = response?.responseCode ?: 0
                    val isTimeout = response?.isTimeout ?: false
                    val isSuccess = response?.isSuccess ?: false
                    // Latency in seconds since requestStartTime: a response 2,500 ms after the
                    // request gives 2.5.
                    if (requestUrl.isNotBlank()) {
                        lastLatency = (System.currentTimeMillis() - requestStartTime) / 1000F
                    }
                    if (isTimeout || !isSuccess) { // 失敗時
                        val errorMessage = response?.errorMessage ?: ""
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ǔ͍̑͑`(-464773008) + GlossomAdsUtils.decode(requestUrl) + dc.`ʏǯǏ`(1425869340) + errorMessage)
                        // A failure with a request URL records the error for the next statistics,
                        // saves the response code and timeout flag under prefName for runRetry,
                        // and goes to retrySending; without a URL the event is reported failed and
                        // dropped at once.
                        if (requestUrl.isNotBlank()) {
                            lastErrorReason = errorMessage
                            lastFailedEventId = getEventId()
                            lastFailedEventType = requestUrl
                            GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.getAppContext(), prefName, dc.`Ǔ͍̑͑`(-464772832), responseCode)
                            GlossomAdsPreferencesUtil.setBoolean(AdfurikunSdk.getAppContext(), prefName, dc.`Ǔ_̑ɒ`(-1329086563), isTimeout)
                            retrySending()
                        } else {
                            eventListener?.let {
                                val decodedUrl = GlossomAdsUtils.decode(requestUrl)
                                if (decodedUrl.isNotBlank()) {
                                    it.onFinishEvent(decodedUrl, false, getCurrentUniqueId())
                                } else {
                                    LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ɏȏ̑̌`(-1718698422))
                                }
                            }
                            finish()
                        }
                    } else { // 成功時
                        // A successful send with a URL bumps incrementCount and becomes
                        // lastEventId and lastEventType; finish then removes the event and
                        // schedules the next one.
                        if (requestUrl.isNotBlank()) {
                            incrementCount++
                            lastEventId = getEventId()
                            lastEventType = requestUrl
                        }
                        eventListener?.let {
                            val decodedUrl = GlossomAdsUtils.decode(requestUrl)
                            if (decodedUrl.isNotBlank()) {
                                it.onFinishEvent(decodedUrl, true, getCurrentUniqueId())
                            } else {
                                LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ɏȏ̑̌`(-1718698422))
                            }
                        }
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ȎɌɌȓ`(-732948649) + GlossomAdsUtils.decode(requestUrl))
                        finish()
                    }
                }
            }
        }
        return loaderFinishListener
    }

    /**
     * Eventデータをキューに入れる
     */
    fun sendEvent(url: String?, paramString: String?, uniqueId: String? = null, bodyCompression: Int = 0) {
        // All queue writes run on the handler thread. The event JSON stores the URL, an optional
        // unique id, the parameter string and the compression as a string; sendNext afterwards
        // starts sending if the tracker is idle.
        getHandler()?.post {
            try {
                queue?.let {
                    val eventData: MutableMap<String, String> = HashMap()
                    eventData[KEY_URL] = url ?: ""
                    if (!uniqueId.isNullOrBlank()) {
                        eventData[KEY_UNIQUE_ID] = uniqueId
                    }
                    // POSTの場合のみパラメータを保持する
                    if (GlossomAdsLoader.HttpMethod.POST == httpMethod && !paramString.isNullOrBlank()) {
                        eventData[KEY_PRAM_STRING] = paramString
                    }
                    eventData[KEY_BODY_COMPRESSION] = bodyCompression.toString()
                    it.add(JSONObject(eventData))
                    // 送信中にEventをキューに追加する場合でもキューの制限は超えないようにする
                    trimQueue(it)
                }
            } catch (e: Exception) { }
            sendNext()
        }
    }

    private fun getSendRunnable(): Runnable {
        return sendRunnable
    }

    /**
     * Reads the unique id stored with currentEvent; null when there is no current event.
     */
    protected fun getCurrentUniqueId(): String? {
        return currentEvent?.optString(dc.`ʏǯǏ`(1423451868), "")
    }

    /**
     * Ends the current event whatever the outcome: removes it, resets the saved response code to
     * -1 and the timeout flag to false, and, unless paused, sets IDLE and posts sendNext.
     */
    protected open fun finish() {
        removeCurrentEvent()
        GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.getAppContext(), prefName, dc.`Ǔ͍̑͑`(-464772832), -1)
        GlossomAdsPreferencesUtil.setBoolean(AdfurikunSdk.getAppContext(), prefName, dc.`Ǔ_̑ɒ`(-1329086563), false)
        if (trackerStat != TrackerStat.PAUSE) {
            trackerStat = TrackerStat.IDLE
            getHandler()?.removeCallbacks(sendRunnable) // 多重コール防止
            getHandler()?.post(getSendRunnable())
        }
    }

    /**
     * With a zero or negative percentage the backup queues are discarded; then the main queue is
     * trimmed and currentEvent is set without sending, so the first send waits for the next
     * sendNext call.
     */
    protected open fun onAllQueuesRestored() {
        if (remainQueuePercentage <= 0) {
            clearBackupQueues()
        }
        trimQueue(queue)
        currentEvent = peekNextEvent()
    }

    /**
     * retryCount is read before incrementing, so the delay grows from zero: with retryInterval 5
     * and maxRetryCount 3, failures at counts 0, 1 and 2 retry after 0, 5 and 10 seconds, and the
     * failure at count 3 adds to failedEventCount, reports onFinishEvent and onMaxRetryCount, and
     * drops the event through finish. With no connection it returns without scheduling anything.
     */
    protected open fun retrySending() {
        if (!GlossomAdsUtils.isConnected(AdfurikunSdk.getAppContext())) {
            return
        }
        trackerStat = TrackerStat.RUNNING
        val retryCount = getRetryCount()
        incrementRetryCount()
        if (retryCount == maxRetryCount && !getUrl().isNullOrBlank()) {
            failedEventCount++
        }
        if (retryCount < maxRetryCount) {
            if (GlossomAdsUtils.isConnected(AdfurikunSdk.getAppContext())) {
                val sendTime = (retryCount * retryInterval * 1000)
                LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ǔ_̑ɒ`(-1329102011) + (sendTime / 1000) + dc.`ʏǯǏ`(1425881364))
                getHandler()?.removeCallbacks(retryRunnable) // 多重コール防止
                GlossomAdsHandlerUtils.postDelayed(getHandler(), getRetryRunnableHandle(), sendTime.toLong())
            }
        } else {
            eventListener?.let {
                val decodedUrl = GlossomAdsUtils.decode(getUrl())
                if (decodedUrl.isNotBlank()) {
                    it.onFinishEvent(decodedUrl, false, getCurrentUniqueId())
                } else {
                    LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ɏȏ̑̌`(-1718698422))
                }
                it.onMaxRetryCount(getUrl(), getCurrentUniqueId(), retryCount, getParamString(), getBodyCompression())
            }
            finish()
        }
    }

    /**
     * Starts the next event only when nothing is running and sending is not blocked; when no event
     * remains in any queue it resets to IDLE.
     */
    protected fun sendNext() {
        if (TrackerStat.RUNNING != trackerStat && !isBlocked()) {
            val prevEvent = currentEvent
            currentEvent = peekNextEvent()
            /**
             * finishが呼ばれるかリトライ回数が最大値になるまでは
             * currentEventは変更しない
             */
            currentEvent?.let {
                // If the event is the one just tried and its timeout has not passed since
                // lastStartTime, sending is postponed by a full timeout instead of repeated; with
                // timeout 10, a resend requested 3 s after a start waits 10 s more.
                if (isSameEvent(prevEvent) && (System.currentTimeMillis() < lastStartTime + timeout * 1000)) {
                    getHandler()?.removeCallbacks(sendRunnable) // 多重コール防止
                    GlossomAdsHandlerUtils.postDelayed(getHandler(), getSendRunnable(), (timeout * 1000).toLong())
                    trackerStat = TrackerStat.IDLE
                } else {
                    trackerStat = TrackerStat.RUNNING
                    startSending()
                }
            } ?: run {
                reset()
            }
        }
    }

    /**
     * Empties the main and backup queues, ignoring any exception.
     */
    open fun clearEventData() {
        try {
            clearData()
        } catch (e: Exception) { }
    }

    protected fun clearData() {
        try {
            clearQueue()
            clearBackupQueues()
        } catch (e: Exception) { }
    }

    /**
     * Stores the count as a string inside currentEvent, where getRetryCount reads it back.
     */
    protected open fun incrementRetryCount() {
        val retryCount = getRetryCount() + 1
        currentEvent?.put(dc.`Ǔ_̑ɒ`(-1329099699), retryCount.toString())
    }

    /**
     * A blank stored value gives 0, a missing value falls back to the default read through dc, and
     * anything that fails to parse also gives 0.
     */
    protected fun getBodyCompression(): Int {
        return try {
            val defaultValue = dc.`ʌǒȏ_`(456348089)
            val compression = currentEvent?.optString(KEY_BODY_COMPRESSION, defaultValue) ?: defaultValue
            if (compression.isBlank()) 0 else compression.toInt()
        } catch (e: Exception) { 0 }
    }

    /**
     * Creates the handler thread on first use and keeps it; the queues, loaders, sendEvent and the
     * send and retry runnables all use this one handler.
     */
    protected fun getHandler(): Handler? {
        if (handler == null) {
            val thread = HandlerThread(handlerThreadName)
            thread.start()
            handler = Handler(thread.looper)
        }
        return handler
    }

    protected fun getParamString(): String? {
        return currentEvent?.optString(dc.`Ǔ͍̑͑`(-464774536), "")
    }

    protected fun getUrl(): String? {
        return currentEvent?.optString(dc.`_͔ƌ͑ƒ`(-1833877933), "")
    }

    protected fun getFailedEventCount(): Int {
        return failedEventCount
    }

    protected fun getHttpMethod(): HttpMethod? {
        return httpMethod
    }

    protected fun getEventListener(): GlossomAdsEventListener? {
        return eventListener
    }

    protected fun getMaxRetryCount(): Int {
        return maxRetryCount
    }

    protected fun getPrefName(): String? {
        return prefName
    }

    protected fun getQueue(): GlossomAdsFileBasedQueue? {
        return queue
    }

    fun setGlossomAdsEventListener(eventListener: GlossomAdsEventListener?) {
        this.eventListener = eventListener
    }

    protected fun getRemainQueuePercentage(): Int {
        return remainQueuePercentage
    }

    protected fun getRetryInterval(): Int {
        return retryInterval
    }

    protected fun getRetryRunnable(): Runnable {
        return retryRunnable
    }

    /**
     * Synchronized on this tracker, so concurrent callers cannot both drain a backup queue into
     * the main queue.
     */
    @Synchronized
    protected open fun peekNextEvent(): JSONObject? {
        // Keeps returning currentEvent until finish clears it; otherwise peeks the main queue and,
        // if that is empty, moves every event of the backup queue at the head of the list into it,
        // clears that backup queue's storage and peeks again. Events are only peeked here; removal
        // happens in finish.
        var ev = currentEvent
        if (ev == null) {
            ev = if ((queue?.size() ?: -1) > 0) {
                queue?.peek()
            } else {
                null
            }
            if (ev == null && backupQueues.isNotEmpty()) {
                val first = backupQueues.poll()
                if (first != null) {
                    for (event in first) {
                        queue?.add(event)
                    }
                }
                first?.clear()
                ev = if ((queue?.size() ?: -1) > 0) {
                    queue?.peek()
                } else {
                    null
                }
            }
        }
        return ev
    }

    /**
     * Reads the retry count that incrementRetryCount stored in currentEvent, or the default read
     * through dc when none is stored.
     */
    protected fun getRetryCount(): Int {
        val defaultValue = dc.`ʌǒȏ_`(456348089)
        return (currentEvent?.optString(dc.`Ǔ_̑ɒ`(-1329099699), defaultValue) ?: defaultValue).toInt()
    }

    protected fun getRetryRunnableHandle(): Runnable {
        return retryRunnable
    }

    /**
     * One shared instance each, so removeCallbacks before posting cancels any pending run and
     * keeps only one scheduled.
     */
    private val sendRunnable = Runnable { sendNext() }
    private val retryRunnable = Runnable { runRetry() }

    /**
     * Keys of the event JSON written by sendEvent; KEY_BODY_COMPRESSION is also read back by
     * getBodyCompression.
     */
    companion object {
        const val KEY_URL = "url"
        const val KEY_PRAM_STRING = "pramString"
        const val KEY_RETRY_COUNT = "retryCount"
        const val KEY_UNIQUE_ID = "uniqueId"
        const val KEY_BODY_COMPRESSION = "bodyCompression"
    }
}
