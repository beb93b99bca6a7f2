/*
 * Routes RTB beacon events through two trackers held in one singleton: a primary tracker that
 * sends each event, and a failed-event tracker that takes over events the primary gives up on.
 * Each tracker has its own listener, and those listeners mostly log. In both listeners,
 * onMaxRetryCount hands the event to the failed tracker, with its retry count, parameters and
 * compression setting. The listeners are attached once, when the object is first used, before any
 * send.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.beacon

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.LogUtil
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase

object AdfurikunRTBBeaconTracker {

    private val TAG = this::class.java.simpleName

    private var initialized = false

    private val beaconTracker = GlossomAdsRTBBeaconTracker()
    private val failedBeaconTracker = GlossomAdsFailedRTBBeaconTracker()

    /**
     * Listener for the primary tracker; only onMaxRetryCount changes state, and the other
     * callbacks just log.
     */
    private val trackerListener = object : GlossomAdsEventTrackerBase.GlossomAdsEventListener {
        override fun onStartEvent(url: String, uniqueId: String) {
            LogUtil.i(dc.`_͔ƌ͑ƒ`(-1835248373), TAG + dc.`ʏǯǏ`(1425919348) + url)
        }

        override fun onRetryEvent(
            url: String,
            retryCount: Int,
            responseCode: Int,
            isTimeout: Boolean,
            uniqueId: String
        ) {
            LogUtil.i("adfurikun", "$TAG.mTracker: onRetryEvent url= $url, retryCount= $retryCount")
        }

        override fun onMaxRetryCount(url: String, uniqueId: String, retryCount: Int, paramString: String?, bodyCompression: Int) {
            failedBeaconTracker.enqueue(url, uniqueId, retryCount, paramString, bodyCompression)
        }

        override fun onFinishEvent(url: String, isSuccess: Boolean, uniqueId: String) {
            LogUtil.i("adfurikun", TAG + dc.`Ɏȏ̑̌`(-1718715078) + url + dc.`ȎɌɌȓ`(-732899553) + isSuccess)
        }
    }

    /**
     * Listener for the failed tracker; its onMaxRetryCount also enqueues into the failed tracker,
     * so an event that runs out of retries there is queued into it again.
     */
    private val failedTrackerListener = object : GlossomAdsEventTrackerBase.GlossomAdsEventListener {
        override fun onStartEvent(url: String, uniqueId: String) {
            LogUtil.i(dc.`_͔ƌ͑ƒ`(-1835248373), TAG + dc.`Ǔ͍̑͑`(-464723864) + url)
        }

        override fun onRetryEvent(
            url: String,
            retryCount: Int,
            responseCode: Int,
            isTimeout: Boolean,
            uniqueId: String
        ) {
            LogUtil.i("adfurikun", "$TAG.mFailedTracker: onRetryEvent url= $url, retryCount= $retryCount")
        }

        override fun onMaxRetryCount(url: String, uniqueId: String, retryCount: Int, paramString: String?, bodyCompression: Int) {
            failedBeaconTracker.enqueue(url, uniqueId, retryCount, paramString, bodyCompression)
        }

        override fun onFinishEvent(url: String, isSuccess: Boolean, uniqueId: String) {
            LogUtil.i("adfurikun", TAG + dc.`ʏǯǏ`(1425918340) + url + dc.`ȎɌɌȓ`(-732899553) + isSuccess)
        }
    }

    /**
     * Runs on first access of the object, so listeners are set before sendEvent can reach either
     * tracker.
     */
    init {
        init()
    }

    fun clearEventData() {
        beaconTracker.clearEventData()
        failedBeaconTracker.clearEventData()
    }

    /**
     * Idempotent: the initialized flag turns every call after the first into a no-op, so the
     * listeners are attached only once.
     */
    fun init() {
        if (initialized) {
            return
        }

        beaconTracker.setGlossomAdsEventListener(trackerListener)
        failedBeaconTracker.setGlossomAdsEventListener(failedTrackerListener)
        initialized = true
    }

    /**
     * appId is passed on as the tracker's uniqueId. Returns true whenever the call returns without
     * throwing, and false for any Exception, which is logged and not rethrown.
     */
    fun sendEvent(url: String, appId: String, body: String) : Boolean {
        return try {
            beaconTracker.sendEvent(url, appId, body)
            true
        } catch (e: Exception) {
            LogUtil.e("adfurikun", "")
            false
        }
    }
}
