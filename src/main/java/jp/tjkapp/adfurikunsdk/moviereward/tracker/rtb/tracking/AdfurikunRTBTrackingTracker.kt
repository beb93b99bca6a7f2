/*
 * Sends RTB tracking URLs through a singleton that pairs a primary tracker with a failed-event
 * tracker. Each tracker has its own listener that logs start, retry and finish, while
 * onMaxRetryCount in both passes the event to the failed tracker. Listeners are attached once, on
 * first access, and sendEvents then fires each URL independently.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.tracking

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.LogUtil
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase

object AdfurikunRTBTrackingTracker {

    private val TAG = this::class.java.simpleName

    private var initialized = false

    private val trackingTracker = GlossomAdsRTBTrackingTracker()
    private val failedTrackingTracker = GlossomAdsFailedRTBTrackingTracker()

    /**
     * Primary tracker's listener; only onMaxRetryCount changes state.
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
            failedTrackingTracker.enqueue(url, uniqueId, retryCount, paramString, bodyCompression)
        }

        override fun onFinishEvent(url: String, isSuccess: Boolean, uniqueId: String) {
            LogUtil.i("adfurikun", TAG + dc.`Ɏȏ̑̌`(-1718715078) + url + dc.`ȎɌɌȓ`(-732899553) + isSuccess)
        }
    }

    /**
     * Failed tracker's listener; an event that exhausts its retries here is enqueued into the same
     * failed tracker again.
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
            failedTrackingTracker.enqueue(url, uniqueId, retryCount, paramString, bodyCompression)
        }

        override fun onFinishEvent(url: String, isSuccess: Boolean, uniqueId: String) {
            LogUtil.i("adfurikun", TAG + dc.`ʏǯǏ`(1425918340) + url + dc.`ȎɌɌȓ`(-732899553) + isSuccess)
        }
    }

    /**
     * Runs when the object is first touched, so listeners are in place before any send.
     */
    init {
        init()
    }

    fun clearEventData() {
        trackingTracker.clearEventData()
        failedTrackingTracker.clearEventData()
    }

	/**
	 * Guarded by initialized, so only the first call attaches listeners.
	 */
	fun init() {
        if (initialized) {
            return
        }

        trackingTracker.setGlossomAdsEventListener(trackerListener)
        failedTrackingTracker.setGlossomAdsEventListener(failedTrackerListener)
        initialized = true
	}

	/**
	 * Returns false and logs when the tracker throws, so one bad URL does not stop the loop in
	 * sendEvents.
	 */
	private fun trySendEvent(src: String, uniqueId: String?) : Boolean {
		return try {
			trackingTracker.sendEvent(src, uniqueId)
			true
		} catch (e: Exception) {
			LogUtil.e("adfurikun", "")
			false
		}
	}

    /**
     * appId goes to each event as uniqueId. Results are ignored; an empty list sends nothing, and
     * a list of three URLs makes three independent attempts.
     */
    fun sendEvents(appId: String?, urls: List<String>) {
        for (url in urls) {
            trySendEvent(url, appId)
        }
    }
}
