/*
 * Records how long an ad stays in use as a running list of timed entries. The list is kept as one
 * JSON request in preferences, so it lasts until it is sent. setupPlayedPointInfo must run first:
 * it builds the request and common info, records a start entry and starts a Timer that adds a
 * numbered entry at each interval. setBackground and setForeground pause and resume that timer for
 * the same activity, and each adds an entry. sendPlayedPoint sends the cached request, then clears
 * the cache and all state.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.xshield.dc

import java.util.Timer
import java.util.TimerTask

import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker

import org.json.JSONArray
import org.json.JSONObject

/**
 * State is held in this single object and is written both by callers and by the TimerTask, which
 * runs on the Timer's own thread; both hold the object's lock while they do.
 */
object AdfurikunPlayedPoint {
    private var playedPointTimer: Timer? = null
    private var mediator: BaseMediatorCommon? = null
    private var playedPointActive = false
    private var requestInfo: JSONObject? = null
    private var commonInfo: JSONObject? = null
    private var informationArray: JSONArray? = null
    private var activityName: String? = null
    private var adNetworkKey: String = ""
    /**
     * Starts at -1 so the first tick is numbered 0. Stopping the timer does not reset it, so
     * numbering continues across background and foreground.
     */
    private var tickCount = -1

    /**
     * Returns an empty string when nothing is stored or reading fails, and sendPlayedPoint treats
     * that as nothing to send.
     */
    private fun loadPlayedPointCache(): String {
        return try {
            GlossomAdsPreferencesUtil.getString(
                AdfurikunSdk.filePreferences,
                "adf_played_point_cache",
                ""
            ) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    // Appends the time elapsed since the first recorded entry as a "foreground" entry.
    private fun appendForegroundTime(body: String, isSetPlayedTime: Boolean): String {
        if (!isSetPlayedTime) {
            return body
        }
        return try {
            val json = JSONObject(body)
            val event = json.optJSONObject("event") ?: return body
            val ext = event.optJSONObject("ext") ?: return body
            val information = ext.optJSONArray("information") ?: return body
            if (information.length() <= 0) {
                return body
            }
            val now = Util.getUNIXTime()
            val timeKey = dc.`ˏ̓ɑ̒`(-2088128786)
            // Elapsed time is measured from the first entry, which is the start entry from
            // setupPlayedPointInfo; optInt parses its time from a string. For example, a start of
            // 1000 and a now of 1060 adds an entry with "60". If there is no first object, start
            // falls back to now, giving "0".
            val start = information.optJSONObject(0)?.optInt(timeKey) ?: now
            val endInfo = JSONObject()
                .put("key", "foreground")
                .put(timeKey, (now - start).toString())
            information.put(endInfo)
            json.toString()
        } catch (e: Exception) {
            // Any parse failure returns the body unchanged, so sending still goes ahead.
            body
        }
    }

    @Synchronized
    fun resetPlayedPoint() {
        adNetworkKey = ""
        mediator = null
        playedPointActive = false
        tickCount = -1
        requestInfo = null
        commonInfo = null
        informationArray = null
        activityName = null

        // Also stops the timer, so no task keeps running once the session is cleared.
        stopPlayedPointTask()
    }

    /**
     * Overwrites the single cached value, and write errors are dropped. sendPlayedPoint passes an
     * empty string to clear it.
     */
    fun savePlayedPointCache(info: String) {
        try {
            GlossomAdsPreferencesUtil.setString(
                AdfurikunSdk.filePreferences,
                "adf_played_point_cache",
                info
            )
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Appends the entry to the shared information array and stores a fresh snapshot of the whole
     * request, so the cache always holds every entry recorded so far.
     */
    @Synchronized
    fun savePlayedPointInfo(playedPointInfoObject: JSONObject) {
        if (!playedPointActive) {
            return
        }
        val eventLevel = dc.`_͔ƌ͑ƒ`(-1835009485)
        if (!Util.isSendEventLevel(eventLevel)) {
            return
        }

        // Both are set only by setupPlayedPointInfo when the mediator has ad info. Without them
        // nothing is recorded, even while the session is active.
        val requestInfo = requestInfo ?: return
        val commonInfo = commonInfo ?: return

        val infoEvent = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326858603), AdInfoEvent.EventType.INFO.key)

        val ext = JSONObject()
            .put(dc.`ˏ̓ɑ̒`(-2086119514), eventLevel)
            .put(dc.`ʏǯǏ`(1425607020), adNetworkKey)
        informationArray?.let {
            it.put(playedPointInfoObject)
            ext.put("information", it)
        }
        infoEvent.put("ext", ext)

        // The event is replaced on each call. The common info goes into the request as a
        // serialized string, not as a nested object.
        commonInfo.put("event", infoEvent)
        requestInfo.put(dc.`ʏǯǏ`(1425607140), commonInfo.toString())

        val sendData = requestInfo.toString()
        savePlayedPointCache(sendData)
    }

    /**
     * Sends whatever the cache holds, which may be left from an earlier run. It then always clears
     * the cache and resets state, even when the event level is off or sending fails.
     */
    @Synchronized
    fun sendPlayedPoint(isSetPlayedTime: Boolean = true) {
        if (Util.isSendEventLevel(dc.`_͔ƌ͑ƒ`(-1835009485))) {
            try {
                val cacheString = loadPlayedPointCache()
                if (cacheString.isNotBlank()) {
                    val playedPointInfo = JSONObject(cacheString)
                    val appId = playedPointInfo.optString("app_id", "")
                    val eventUrl = playedPointInfo.optString("event_url", "")
                    // With isSetPlayedTime false, the body is sent without the final foreground
                    // entry.
                    val eventBody = appendForegroundTime(
                        playedPointInfo.optString("event_body", ""),
                        isSetPlayedTime
                    )
                    val bodyCompression = playedPointInfo.optInt("body_compression", 0)

                    // A request missing its app id, URL or body is dropped without sending.
                    if (appId.isNotBlank() && eventUrl.isNotBlank() && eventBody.isNotBlank()) {
                        AdfurikunEventTracker.sendPlayedPointInfo(
                            appId,
                            eventUrl,
                            eventBody,
                            bodyCompression
                        )
                    }
                }
            } catch (e: Exception) {
                // ignore parse/send errors
            }
        }

        savePlayedPointCache("")

        resetPlayedPoint()
    }

    @Synchronized
    fun setBackground(activityName: String?) {
        // Only the activity that was current at setup counts, and only while a session is active.
        // A stored name of null never matches.
        if (this.activityName != null && this.activityName == activityName && playedPointActive) {
            // The timer is stopped before the entry is written, so no tick is recorded while in
            // background.
            stopPlayedPointTask()
            val serviceInfo = JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ɏȏ̑̌`(-1718960374))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), Util.getUNIXTime().toString())
            savePlayedPointInfo(serviceInfo)
        }
    }

    @Synchronized
    fun setForeground(activityName: String?) {
        if (this.activityName != null && this.activityName == activityName && playedPointActive) {
            // A new Timer is created here, because stopping discarded the old one.
            startPlayedPointTask()
            val serviceInfo = JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-732686481))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), Util.getUNIXTime().toString())
            savePlayedPointInfo(serviceInfo)
        }
    }

    @Synchronized
    fun setupPlayedPointInfo(appId: String, adNetworkKey: String, mediator: BaseMediatorCommon?) {
        // A missing mediator, ad info or event map gives an interval of 0, a blank URL or a
        // validity of 0, and any of these ends setup with the session inactive.
        val playedPointInterval = mediator?.mGetInfo?.adInfo?.playedPointInterval ?: 0L
        val infoPair = mediator?.mGetInfo?.adInfo?.adInfoEventMap?.get(AdInfoEvent.EventType.INFO.key)
        val infoEventUrl = infoPair?.getUrl() ?: ""
        val infoEventValid = infoPair?.isValid() ?: 0

        if (playedPointInterval <= 0 || infoEventUrl.isBlank() || infoEventValid != 1) {
            return
        }

        // The session is marked active before the ad info check below. If mGetInfo or adInfo is
        // null, it stays active with no common info and records nothing.
        playedPointActive = true

        requestInfo = JSONObject()
            .put(dc.`ʏǯǏ`(1422389004), appId)
            .put("event_url", infoEventUrl)
            .put("body_compression", mediator?.mGetInfo?.adInfo?.eventBodyCompression ?: 0)

        mediator?.mGetInfo?.let { getInfo ->
            getInfo.adInfo?.let { adInfo ->
                this.mediator = mediator
                // this.mediator is set inside this block because startPlayedPointTask reads the
                // interval from it, not from the parameter.
                this.adNetworkKey = adNetworkKey
                this.activityName = AdfurikunSdk.getCurrentActivityName()

                commonInfo = AdfurikunEventTracker.createCommonInfo(
                    getInfo.appId,
                    adInfo.alternate,
                    getInfo.sessionId,
                    null,
                    null,
                    adInfo.serverTime,
                    getInfo.adInfo?.bannerKind ?: getInfo.adType,
                    AdInfoEvent.EventType.INFO.key,
                    getInfo.mUserAgent,
                    getInfo.trackingIdInfo
                )
                // A new array is started for each session. The start entry goes first because
                // appendForegroundTime measures from index 0.
                informationArray = JSONArray()
                val serviceInfo = JSONObject()
                    .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ɏȏ̑̌`(-1717363422))
                    .put(dc.`ˏ̓ɑ̒`(-2088128786), Util.getUNIXTime().toString())
                savePlayedPointInfo(serviceInfo)

                startPlayedPointTask()
            }
        }
    }

    @Synchronized
    fun startPlayedPointTask() {
        try {
            val playedPointInterval = mediator?.mGetInfo?.adInfo?.playedPointInterval ?: 0L
            if (playedPointInterval > 0 && playedPointActive) {
                // A cancelled Timer cannot be reused, so stopPlayedPointTask sets it to null and a
                // new one is created here.
                if (playedPointTimer == null) {
                    playedPointTimer = Timer()
                }
                // Records a numbered tick entry at every interval
                playedPointTimer?.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        synchronized(this@AdfurikunPlayedPoint) {
                            // A tick that was already running when the session was reset or the
                            // timer stopped records nothing.
                            if (!playedPointActive || playedPointTimer == null) return
                            // The first tick fires one full interval after start and then every
                            // interval after that, in milliseconds as java.util.Timer uses.
                            tickCount += 1
                            val serviceInfo = JSONObject()
                                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329351995) + tickCount)
                                .put(dc.`ˏ̓ɑ̒`(-2088128786), Util.getUNIXTime().toString())
                            savePlayedPointInfo(serviceInfo)
                        }
                    }
                }, playedPointInterval, playedPointInterval)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    @Synchronized
    fun stopPlayedPointTask() {
        try {
            // cancel discards all scheduled tasks, and setting the field to null lets the next
            // start make a fresh Timer.
            playedPointTimer?.cancel()
            playedPointTimer = null
        } catch (e: Exception) {
            // ignore
        }
    }
}
