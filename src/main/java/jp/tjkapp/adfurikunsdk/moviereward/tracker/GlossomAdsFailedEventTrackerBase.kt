/*
 * Queues events for resending and retries them with a backoff that grows with a retry total kept
 * in preferences, dropping events once the per-event or total retry limit is reached. enqueue
 * posts work to the handler, which stamps each event with a next_retry_time, and peekNextEvent
 * holds an event back until that time passes. retrySending runs after a failed send, updates the
 * counters, then either drops the event through finish or schedules the next attempt. The stored
 * total survives restarts and is reset only by finish. When resendMinInterval is not positive,
 * enqueue ignores new events and onAllQueuesRestored clears stored data.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk
import jp.tjkapp.adfurikunsdk.moviereward.FileUtil
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsHandlerUtils
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsPreferencesUtil
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsUtils
import jp.tjkapp.adfurikunsdk.moviereward.LogUtil

import org.json.JSONObject

open class GlossomAdsFailedEventTrackerBase(trackerType: GlossomAdsEventTrackerBase.TrackerType, prefName: String, queueName: String, eventHandlerName: String, timeout: Int, retryInterval: Int, maxRetryCount: Int, httpMethod: GlossomAdsLoader.HttpMethod) : GlossomAdsEventTrackerBase(trackerType, prefName, queueName, eventHandlerName, timeout, retryInterval, maxRetryCount, httpMethod) {

    /**
     * Per-event limit; zero or less turns off the discard check in retrySending.
     */
    private val retryCountForRemove = FileUtil.getRetryCountForRemove()
    /**
     * Seconds added to the current time for next_retry_time; zero or less disables enqueue and
     * clears data after restore.
     */
    private val resendMinInterval = FileUtil.getResendMinInterval()

    // --------------------------------------------------------------------------------
    /*
     *  finish
     */
    override fun finish() {

        val retryCountKey = dc.`ʌǒȏ_`(455078361)
        // Resets the stored total before the base finish runs, so the next event's backoff starts
        // from zero.
        GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.appContext, prefName, retryCountKey, 0)
        super.finish()
    }


    // --------------------------------------------------------------------------------
    /*
     *  incrementRetryCount
     */
    override fun incrementRetryCount() {

        super.incrementRetryCount()

        val retryCountKey = dc.`ʌǒȏ_`(455078361)
        // The total is read from preferences under prefName rather than kept in memory, and an
        // absent value counts as 0.
        var retryCountAll = GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.appContext, prefName, retryCountKey, 0)
        retryCountAll++
        GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.appContext, prefName, retryCountKey, retryCountAll)

    }


    // ---------------------------
    /*
     *  peekNextEvent
     */
    override fun peekNextEvent(): JSONObject? {

        synchronized(this) {
            val peekObj = super.peekNextEvent() ?: return null

            // An entry without next_retry_time gets -1, and the current time is always at least
            // -1, so it is returned at once; an entry stamped now + 30000 ms stays hidden for 30
            // s.
            val nextRetryTimeObj = peekObj.optString("next_retry_time", "-1")
            val nextRetryTimeMillsecStr = nextRetryTimeObj ?: "-1"

            if (nextRetryTimeMillsecStr.isBlank()) {
                return null
            }

            if (System.currentTimeMillis() >= nextRetryTimeMillsecStr.toLong()) {
                return peekObj
            }
        }

        return null
    }


    // ---------------------------
    /*
     *  retrySending
     */
    override fun retrySending() {

        // When offline, returns without touching state or counters, so no retry is used up.
        if (!GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
            return
        }
        trackerStat = TrackerStat.RUNNING

        // 最大再送回数に達しているか否か
        val retryCountKey = dc.`ʌǒȏ_`(455078361)
        val totalRetryCount = GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.appContext, prefName, retryCountKey, 0)

        // 最大
        if (totalRetryCount == maxRetryCount) {
            if (!url.isNullOrBlank()) {
                failedEventCount++
            }
        }

        // 再送回数アップ
        val count = retryCount
        incrementRetryCount()

        val logTag = dc.`_͔ƌ͑ƒ`(-1835248373)
        // 破棄
        if (retryCountForRemove > 0 && count >= retryCountForRemove) {
            eventListener?.let {
                val sendUrl = GlossomAdsUtils.decode(url)
                if (sendUrl.isNotBlank()) {
                    it.onFinishEvent(sendUrl, false, uniqueId)
                } else {
                    LogUtil.v(logTag, "send finish event failed. decoded url is null, trash event")
                }
            }
            finish()
            return
        }

        // 最大再送回数に達しているか否か
        if (totalRetryCount >= maxRetryCount) {
            eventListener?.let {
                val sendUrl = GlossomAdsUtils.decode(url)
                if (sendUrl.isNotBlank()) {
                    it.onFinishEvent(sendUrl, false, uniqueId)
                } else {
                    LogUtil.v(logTag, dc.`Ɏȏ̑̌`(-1718698422))
                }
                it.onMaxRetryCount(url, uniqueId, count, paramString, bodyCompression)
            }
            finish()
            return
        }

        // 接続確認
        if (GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
            // Backoff grows with the square of the total: total 2 with retryInvertal 2 gives
            // 2*2*2*1000 = 8000 ms, and total 0 gives 0 ms, so the first retry is posted at once.
            val interval = totalRetryCount * totalRetryCount * retryInvertal * 1000
            val messagePrefix = dc.`Ǔ_̑ɒ`(-1329102011)
            LogUtil.v(logTag, "$messagePrefix${interval / 1000}${dc.`ʏǯǏ`(1425881364)}")

            handler?.removeCallbacks(sendRunnable)
            GlossomAdsHandlerUtils.postDelayed(handler, sendRunnableHandle, interval.toLong())
        }

    } // end retrySending


    // ---------------------------
    /*
     *  enqueue
     */
    fun enqueue(url: String?, uniqueId: String?, retryCount: Int, params: String?, bodyCompression: Int) {

        // Queue changes run on the handler; with no handler, or a non-positive resendMinInterval,
        // the event is not stored.
        if (resendMinInterval > 0) {
            handler?.post {
                addEventToQueue(url, uniqueId, params, retryCount, bodyCompression)
            }
        }
    }

    /*
     *  addEventToQueue
     */
    private fun addEventToQueue(url: String?, uniqueId: String?, params: String?, retryCount: Int, bodyCompression: Int) {

        try {
            val queue = queue

            queue?.let {
                val obj = HashMap<String, String?>()
                // A null url is stored as an empty string; uniqueId is added only when not blank,
                // and pramString only for POST.
                obj["url"] = url ?: ""

                // ユニークidが必要ならセットする
                if (!uniqueId.isNullOrBlank()) {
                    obj["uniqueId"] = uniqueId
                }

                // POSTのばあいのみparamStringがあるはず
                if (httpMethod === GlossomAdsLoader.HttpMethod.POST && !params.isNullOrBlank()) {
                    obj["pramString"] = params
                }
                obj["retryCount"] = retryCount.toString()
                // resendMinInterval 30 stamps now + 30000 ms, stored as a string that
                // peekNextEvent parses back with toLong.
                val nextRetryTimeMillsec = System.currentTimeMillis() + resendMinInterval * 1000
                obj["next_retry_time"] = nextRetryTimeMillsec.toString()
                obj["bodyCompression"] = bodyCompression.toString()

                queue.add(JSONObject(obj))

                trimQueue(queue)
            }
        } catch (e: Exception) {
        }
    }


    // ---------------------------
    /*
     *  onAllQueuesRestored
     */
    override fun onAllQueuesRestored() {

        // Restored events are dropped when resending is off, the same rule enqueue applies to new
        // ones.
        if (resendMinInterval <= 0) {
            clearData()
        }

        trimQueue(queue)

        // Sending starts only after restore and trimming have finished.
        sendNext()
    }


    companion object
}
