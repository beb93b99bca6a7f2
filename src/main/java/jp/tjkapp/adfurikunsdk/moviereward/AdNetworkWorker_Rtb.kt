/*
 * Serves one real-time-bidded video ad, with an optional end card and opt-out image, identified by
 * a content id taken from the worker's options. prepareLoad either uses content already parsed
 * from the options or POSTs a request and parses the reply. prepareContentUrls then lists the
 * media URLs, and processDownloadQueue walks them one at a time: it takes cached files at once and
 * otherwise waits for the download listener, then reports prepare success or failure. Playback
 * runs in a separate activity that calls back into startPlaying, finishPlaying, adClose and the
 * send methods, which fire beacons, tracking URLs and info events. rtbContent, contentUrls,
 * downloadIndex and retryCount are the state these steps share, and a played content id is stored
 * so later loads refuse it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import android.os.Bundle

import com.xshield.dc

import java.io.File

import jp.tjkapp.adfurikunsdk.moviereward.rtb.AdfurikunRTBAd
import jp.tjkapp.adfurikunsdk.moviereward.rtb.RtbContent
import jp.tjkapp.adfurikunsdk.moviereward.rtb.RtbErrorType
import jp.tjkapp.adfurikunsdk.moviereward.rtb.RtbTrackingEventType
import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker
import jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.beacon.AdfurikunRTBBeaconTracker
import jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.tracking.AdfurikunRTBTrackingTracker

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends AdNetworkWorker with the network key fixed at construction, which getAdNetworkKey
 * returns unchanged.
 */
class AdNetworkWorker_Rtb(
    private val adNetworkKey: String
) : AdNetworkWorker() {

    /**
     * Option keys, the cache directory handed to the download manager, and the timeouts handed to
     * the content loader.
     */
    companion object {
        const val KEY_CONTENT_ID = "content_id"
        /**
         * Option that may carry prebuilt content, read in initWorker.
         */
        const val KEY_CONTENT = "content"
        const val KEY_PLAYED_EVENT_INTERVAL = "played_event_interval"

        /**
         * Directory name given to AdfurikunAdDownloadManager, under which downloaded media is
         * cached.
         */
        const val CONTENT_DIR = "rtb"

        /**
         * Passed unchanged to GlossomAdsDataLoader as its read and connection timeouts in
         * requestContent.
         */
        const val DEFAULT_READ_TIMEOUT_SEC = 5000
        const val DEFAULT_CONNECTION_TIMEOUT_SEC = 5000
    }

    /**
     * Set from options in initWorker. A blank value makes prepareLoad fail with
     * INVALID_CONTENT_ID, and this id is also the one recorded as played.
     */
    var contentId: String = ""
    /**
     * Parsed from the option string; a missing or non-numeric value yields 0.
     */
    var playedEventInterval = 0
    /**
     * Parsed ad description, null until initWorker finds it in the options or the loader listener
     * parses a reply, and cleared by destroy. Whether it is present decides whether prepareLoad
     * downloads directly or requests content first.
     */
    var rtbContent: RtbContent? = null

    /**
     * Created in initWorker and nulled by destroy; while it is null, prepareContentUrls lists URLs
     * but starts no downloads.
     */
    private var downloadManager: AdfurikunAdDownloadManager? = null
    /**
     * Ordered queue of media to fetch: video first, then end-card image, then opt-out image, each
     * added only when present.
     */
    val contentUrls = ArrayList<String>()
    /**
     * Position in contentUrls of the item being fetched. It advances after each cache hit or
     * finished download and is reset to 0 when the queue completes or is rebuilt.
     */
    private var downloadIndex = 0
    /**
     * Counts failed content requests in the current load; prepareLoad resets it, and it allows one
     * retry before failure is reported.
     */
    private var retryCount = 0

    /**
     * Listeners are created lazily and kept so the same instance is reused across calls; destroy
     * drops them.
     */
    private var downloadListener: AdfurikunAdDownloadManager.Listener? = null
    private var loaderListener: GlossomAdsLoader.OnLoaderFinishListener? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Rtb"
    }

    /**
     * Reads the content id, played interval and any prebuilt content from the options, creates the
     * download manager with cache limits from the ad info config, and sets up the beacon and
     * tracking senders. Parse errors are caught, so a bad option leaves that field at its default.
     */
    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "$logPrefix${dc.`ȎɌɌȓ`(-732581513)}")
        // State is saved as initializing before setup and as nothing afterwards.
        FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.INITIALIZING)

        // A missing option gives an empty id, which prepareLoad later rejects.
        contentId = adOptions?.getString(dc.`_͔ƌ͑ƒ`(-1835719053)) ?: ""
        try {
            playedEventInterval =
                adOptions?.getString(KEY_PLAYED_EVENT_INTERVAL)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            // ignore
        }

        try {
            // When the options already carry content, prepareLoad skips the network request and
            // goes straight to downloads.
            rtbContent =
                RtbContent.getRtbContent(adOptions?.getString(KEY_CONTENT))
        } catch (e: Exception) {
            // ignore
        }

        downloadManager =
            AdfurikunAdDownloadManager(CONTENT_DIR, true).apply {
                // The free-space and max-cache settings are null when no ad info is loaded; they
                // are passed through as they are.
                val adInfoConfig = mediatorCommon?.mGetInfo?.adInfo?.adInfoConfig
                init(
                    getDownloadListener(),
                    adInfoConfig?.inhouseAdEnoughFreeSpace,
                    adInfoConfig?.inhouseAdMaxCacheCount
                )
            }

        FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

        AdfurikunRTBBeaconTracker.init()
        AdfurikunRTBTrackingTracker.init()

        // isSdkReady returns this flag, so the worker counts as ready only after this method has
        // run to the end.
        mIsSdkInitialized = true
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isSdkReady(): Boolean {
        return mIsSdkInitialized
    }

    /**
     * Valid only when the same option key that initWorker reads into contentId holds a value
     * accepted by AdNetworkSetting.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isAdNetworkParamsValid(
            options?.getString(dc.`_͔ƌ͑ƒ`(-1835719053))
        )
    }

    /**
     * Ready only when content and its video exist, the video is valid, any end card is valid, the
     * content has not expired and no load is running. A null end card passes, because null
     * compared with false is not equal.
     */
    override fun isPrepared(): Boolean {
        val result =
            rtbContent?.let { content ->
                content.video?.let { video ->
                    if (!video.isValid() ||
                        content.endCard?.isValid() == false) {
                        return@let false
                    }

                    // Example: expiredAt 1000 with the clock at 1200 seconds makes this false even
                    // though every file is valid.
                    return@let !isContentExpired() && !mIsLoading
                } ?: false
            } ?: false

        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "$logPrefix${dc.`ˏ̓ɑ̒`(-2086043186)}$result")

        return result
    }

    /**
     * Opens AdfurikunRTBAd only when a current activity exists; the static worker reference lets
     * that activity call back into this worker. With no activity, nothing happens after
     * super.play.
     */
    override fun play() {
        super.play()

        AdfurikunSdk.currentActivity?.run {
            // mIsPlaying is set only inside this block, so it stays unchanged when no activity is
            // available.
            mIsPlaying = true
            setPlayingContentId(null)
            setPlayingContentId(contentId)

            AdfurikunRTBAd.sAdNetworkWorker = this@AdNetworkWorker_Rtb
            val intent = Intent(this@run, AdfurikunRTBAd::class.java)
            startActivity(intent)
        }
    }

    /**
     * Called when playback begins. It notifies listeners, fires the impression beacon when its URL
     * is non-blank, records contentId as played so prepareLoad refuses it later, and sends the
     * START tracking URLs.
     */
    fun startPlaying() {
        notifyStartPlaying()

        rtbContent?.beaconImpression?.takeIf { it.isNotBlank() }
            ?.also { url ->
                sendBeacon(url)
            }

        FileUtil.saveRTBAdPlayedContentId(appId, contentId)

        sendTracking(RtbTrackingEventType.START)
    }

    /**
     * Sends the finish beacon if one is set, then COMPLETE for the video, then CREATIVE_VIEW,
     * whose URLs come from the end card.
     */
    fun finishPlaying() {
        notifyFinishPlaying()

        rtbContent?.beaconFinish?.takeIf { it.isNotBlank() }
            ?.also { url ->
                sendBeacon(url)
            }

        sendTracking(RtbTrackingEventType.COMPLETE)
        sendTracking(RtbTrackingEventType.CREATIVE_VIEW)
    }

    /**
     * After the state reset the downloaded paths are dropped; prepareContentUrls clears them again
     * before any new download.
     */
    fun adClose() {
        notifyAdClose()
        resetState()
        clearDownloadPaths()

        sendTracking(RtbTrackingEventType.CLOSE_LINEAR)
    }

    /**
     * Passes the caller's code and message on together with the fixed value 200 and
     * INTERNAL_ERROR, then drops downloaded paths as adClose does.
     */
    fun failedPlaying(errorCode: Int = 0, errorMessage: String = "") {
        notifyPlayFailed(
            errorCode,
            errorMessage,
            200,
            AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR
        )
        clearDownloadPaths()
    }

    /**
     * Each info event here is a JSONArray of small objects, each pairing a name with a string
     * value under the same two keys; this one carries playedTime as text.
     */
    fun sendPlayedIntervalEvent(playedTime: Int) {
        val array = JSONArray().put(
            JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ɏȏ̑̌`(-1717557366))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), playedTime.toString())
        )
        AdfurikunEventTracker.sendInfo(
            mediatorCommon,
            dc.`ȎɌɌȓ`(-732575313),
            array,
            adNetworkKey
        )
    }

    /**
     * A null type or URL is sent as an empty string rather than left out.
     */
    fun sendShowDefaultEndCardInfo(type: String?, url: String?) {
        val array = JSONArray().put(
            JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2085705842))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), type ?: "")
        ).put(
            JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464596376))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), url ?: "")
        )

        AdfurikunEventTracker.sendInfo(
            mediatorCommon,
            dc.`Ɏȏ̑̌`(-1718858030),
            array,
            adNetworkKey
        )
    }

    /**
     * The value sent is the literal "foreground" or "background".
     */
    fun sendApplicationStateEvent(isInForeground: Boolean) {
        val array = JSONArray().put(
            JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
                .put(
                    dc.`ˏ̓ɑ̒`(-2088128786),
                    if (isInForeground) "foreground"
                    else "background"
                )
        )

        AdfurikunEventTracker.sendInfo(
            mediatorCommon,
            dc.`Ɏȏ̑̌`(-1718918022),
            array,
            adNetworkKey
        )
    }

    fun sendDisplayedCloseButtonEvent() {
        val array = JSONArray().put(
            JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`_͔ƌ͑ƒ`(-1835126797))
        )
        AdfurikunEventTracker.sendInfo(mediatorCommon, dc.`Ǔ͍̑͑`(-464914136), array, adNetworkKey)
    }

    /**
     * Reports a finished download with its URL, size, elapsed time, speed and the current
     * downloadIndex. The listener calls this before it increments downloadIndex, so the index
     * names the item just fetched. Cache-file details are appended only when the conversion
     * returns an object.
     */
    fun sendImageRewardDownloadSuccess(response: AdfurikunAdDownloadManager.Response) {
        val array = JSONArray().put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ȎɌɌȓ`(-731936489))
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsUrl)
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438555))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsSize.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464912616))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.elapsedTime.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438259))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadSpeed.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-731203985))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), downloadIndex.toString())
        )

        AdfurikunAdDownloadManager.convertContentsCacheFileJsonObject(response.contentFilePath)
            ?.also { jsonObject ->
                array.put(jsonObject)
            }

        sendInfoEvent(array)
    }

    /**
     * Used both for a cache hit found in processDownloadQueue and for a cached response reaching
     * the listener; it carries only the URL and any cache-file details.
     */
    fun sendImageRewardDownloadCache(contentsUrl: String, contentsCacheFile: File?) {
        val array = JSONArray().put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`Ɏȏ̑̌`(-1718918566))
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), contentsUrl)
        )

        AdfurikunAdDownloadManager.convertContentsCacheFileJsonObject(contentsCacheFile)
            ?.also { jsonObject ->
                array.put(jsonObject)
            }

        sendInfoEvent(array)
    }

    /**
     * Like the success report, but adds the error message and the number of bytes received before
     * the failure.
     */
    fun sendImageRewardDownloadFailed(response: AdfurikunAdDownloadManager.Response) {
        val array = JSONArray().put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ȎɌɌȓ`(-732575121))
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsUrl)
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438555))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsSize.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464912616))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.elapsedTime.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438259))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadSpeed.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ʌǒȏ_`(454696825))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.errorMessage)
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ʌǒȏ_`(454696929))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadedContentsSize.toString())
        ).put(
            JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-731203985))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), downloadIndex.toString())
        )

        sendInfoEvent(array)
    }

    /**
     * Builds a JSON body of ids, custom params, timing, device and tracking values, and hands it
     * with the URL to AdfurikunRTBBeaconTracker. Nothing is sent while rtbContent is null.
     */
    private fun sendBeacon(url: String) {
        rtbContent?.also { _ ->
            // イベント送信
            val json = JSONObject()

            // The first id falls back to appId when subId is blank; subId and appId are also sent
            // under their own keys.
            json.put(dc.`ʏǯǏ`(1422389004), subId.takeIf { it.isNotBlank() } ?: appId)
            json.put(dc.`ȎɌɌȓ`(-732763129), subId)
            json.put(dc.`Ǔ_̑ɒ`(-1329248483), appId)

            json.put(dc.`ʏǯǏ`(1425607020), adNetworkKey)

            json.put("user_ad_id", mUserAdId)

            val uiCustomParams = customParams
            // Custom params are sent as an array of key/value objects and are left out entirely
            // when null or empty.
            if (uiCustomParams != null && uiCustomParams.isNotEmpty()) {
                val jCustomParams = JSONArray()
                val custEntrIt = uiCustomParams.entries.iterator()
                while (custEntrIt.hasNext()) {
                    val custEntries = custEntrIt.next()
                    val jCustomParamsChild = JSONObject()
                    jCustomParamsChild.put(dc.`Ǔ_̑ɒ`(-1326886099), custEntries.key)
                    jCustomParamsChild.put(dc.`ˏ̓ɑ̒`(-2088128786), custEntries.value)
                    jCustomParams.put(jCustomParamsChild)
                }
                json.put(dc.`_͔ƌ͑ƒ`(-1835967237), jCustomParams)
            }

            // One timestamp feeds the seconds field, the milliseconds field and the hash input, so
            // all three agree. Example: 12345 ms gives 12 s.
            val nowTime = System.currentTimeMillis()
            json.put(dc.`Ǔ͍̑͑`(-464594528), nowTime / 1000L)
            json.put("sdk_time_ms", nowTime)
            json.put(
                dc.`ȎɌɌȓ`(-732675841),
                (mediatorCommon?.mGetInfo?.adInfo?.infoId ?: "")
            )
            json.put(
                dc.`_͔ƌ͑ƒ`(-1835464437),
                (mediatorCommon?.mGetInfo?.sessionId ?: "")
            )
            json.put(
                dc.`Ɏȏ̑̌`(-1718860694),
                (mediatorCommon?.mGetInfo?.loadId ?: "")
            )
            // The hash input joins the same timestamp, contentId and a fixed suffix, so the value
            // changes on every beacon.
            json.put(
                dc.`ˏ̓ɑ̒`(-2087314314),
                GlossomAdsUtils.convertToSHA256("${nowTime}$contentId${dc.`Ɏȏ̑̌`(-1718861062)}")
            )

            json.put(dc.`Ǔ_̑ɒ`(-1329249595), dc.`Ɏȏ̑̌`(-1716015814))
            json.put(dc.`_͔ƌ͑ƒ`(-1835719053), this.contentId)
            json.put(dc.`Ɏȏ̑̌`(-1716731550), AdfurikunSdk.getAdvertisingIdByLimitAdTracking())
            json.put(dc.`Ǔ_̑ɒ`(-1329249435), AdfurikunSdk.getDeviceInfo()?.country)

            // Both keys carry the limit-ad-tracking flag as 1 or 0.
            json.put(
                dc.`ˏ̓ɑ̒`(-2088232090), if (AdfurikunSdk.getLimitAdTracking()) 1 else 0
            )
            json.put(
                dc.`ʌǒȏ_`(456726745), if (AdfurikunSdk.getLimitAdTracking()) 1 else 0
            )

            json.put(dc.`ȎɌɌȓ`(-730572905), networkType)

            // 視聴地域国コード
            json.put(dc.`Ǔ_̑ɒ`(-1326645523), Util.getCurrentCountryCode())

            json.put(dc.`ˏ̓ɑ̒`(-2085705866), FileUtil.getAdfTrackingId())

            AdfurikunRTBBeaconTracker.sendEvent(
                url,
                appId,
                json.toString()
            )
        }
    }

    /**
     * Maps an event type to its list of tracking URLs. CREATIVE_VIEW and CLICK_ENDCARD read from
     * the end card and all others from the video. An unmapped type, missing content or a null list
     * sends nothing.
     */
    fun sendTracking(type: RtbTrackingEventType) {
        when (type) {
            RtbTrackingEventType.PAUSE -> {
                rtbContent?.video?.tracking?.pause
            }
            RtbTrackingEventType.RESUME -> {
                rtbContent?.video?.tracking?.resume
            }
            RtbTrackingEventType.SKIP -> {
                rtbContent?.video?.tracking?.skip
            }
            RtbTrackingEventType.LOADED -> {
                rtbContent?.video?.tracking?.loaded
            }
            RtbTrackingEventType.COMPLETE -> {
                rtbContent?.video?.tracking?.complete
            }
            RtbTrackingEventType.CLOSE_LINEAR -> {
                rtbContent?.video?.tracking?.close
            }
            RtbTrackingEventType.CREATIVE_VIEW -> {
                rtbContent?.endCard?.tracking?.creativeView
            }
            RtbTrackingEventType.CLICK_VIDEO -> {
                rtbContent?.video?.tracking?.click
            }
            RtbTrackingEventType.CLICK_ENDCARD -> {
                rtbContent?.endCard?.tracking?.click
            }
            RtbTrackingEventType.MUTE -> {
                rtbContent?.video?.tracking?.mute
            }
            RtbTrackingEventType.UN_MUTE -> {
                rtbContent?.video?.tracking?.unMute
            }
            RtbTrackingEventType.START -> {
                rtbContent?.video?.tracking?.start
            }
            else -> null
        }?.also { events ->
            sendTracking(events)
        }
    }

    /**
     * Hands the URLs, together with appId, to AdfurikunRTBTrackingTracker; it can also be called
     * directly with any URL list.
     */
    fun sendTracking(urls: List<String>) {
        AdfurikunRTBTrackingTracker.sendEvents(appId, urls)
    }

    /**
     * Sends the download info events only when mediatorCommon is set. The other info senders pass
     * it through even when it is null.
     */
    private fun sendInfoEvent(
        informationArray: JSONArray
    ) {
        mediatorCommon?.let { common ->
            AdfurikunEventTracker.sendInfo(common, dc.`ˏ̓ɑ̒`(-2086011514), informationArray, getAdNetworkKey())
        }
    }

    /**
     * POSTs a JSON body of app and tracking fields to a URL built from subId (or appId when subId
     * is blank) and contentId. Example: blank subId, appId A and contentId C give the base URL
     * followed by A/C. Replies arrive in getLoaderListener.
     */
    private fun requestContent() {
        val sidRequestUrl =
            "${ApiAccessUtil.getRtbAdUrl()}${subId.takeIf { it.isNotBlank() } ?: appId}/${contentId}"

        val json = JSONObject()

        json.put(dc.`Ǔ͍̑͑`(-464593992), AdfurikunSdk.getAppInfo()?.appVersionName)
        json.put(
            dc.`ʌǒȏ_`(456726745),
            if (AdfurikunSdk.getLimitAdTracking()) 1 else 0
        )
        json.put(
            dc.`Ɏȏ̑̌`(-1716731550),
            AdfurikunSdk.getAdvertisingIdByLimitAdTracking()
        )
        json.put(dc.`ȎɌɌȓ`(-732675841), mediatorCommon?.mGetInfo?.adInfo?.infoId)
        json.put(dc.`Ɏȏ̑̌`(-1718860694), mediatorCommon?.mGetInfo?.loadId)
        json.put(dc.`ʌǒȏ_`(454900537), dc.`Ɏȏ̑̌`(-1716015814))
        json.put("sdk_ver", dc.`Ǔ͍̑͑`(-464782128))
        json.put("session_id", mediatorCommon?.mGetInfo?.sessionId)

        val loader = GlossomAdsDataLoader(
            mediatorCommon?.mHandler,
            getLoaderListener(),
            sidRequestUrl,
            GlossomAdsLoader.HttpMethod.POST,
            json.toString(),
            DEFAULT_CONNECTION_TIMEOUT_SEC,
            DEFAULT_READ_TIMEOUT_SEC,
            1
        )
        // load returns false when the request could not be started; that path and a failed
        // response share retryCount.
        val isAboutToLoad = loader.load()

        // 読み込みを開始できなかった場合は一度だけ再試行する
        if (!isAboutToLoad) {
            // retryCount starts at 0 from prepareLoad. The first failure makes it 1 and retries;
            // the second makes it 2 and reports failure, so at most two attempts run.
            retryCount++
            if (retryCount <= 1) {
                requestContent()
            } else {
                notifyPrepareFailed(AdNetworkError(
                    adNetworkKey,
                    RtbErrorType.DISTRIBUTION_INFORMATION_ACQUISITION_FAILURE.code
                ))
            }
        }
    }

    /**
     * Resets the downloaded paths on the video, end card and opt-out.
     */
    private fun clearDownloadPaths() {
        rtbContent?.also {
            it.video?.setDlVideoPath(null)
            it.endCard?.setDlImagePath(null)
            it.optOut?.setDlImagePath(null)
        }
    }

    /**
     * Synchronized on the worker, so overlapping calls from prepareContentUrls and the listener
     * run one at a time. Cached files are handled inline by recursing. An uncached URL starts a
     * download and returns, and the listener then advances downloadIndex and calls back here.
     * Example: with three URLs where the first two are cached, the recursion reaches index 2 and
     * starts that download, and the listener's call at index 3 reaches the final check.
     */
    @Synchronized
    private fun processDownloadQueue() {
        val size = contentUrls.size
        // The queue is done, so downloadIndex is reset. Because failed downloads also advance the
        // index, success depends only on whether the video and any end card became valid.
        if (size <= downloadIndex) {
            downloadIndex = 0

            // LOADED tracking is sent right before every prepare success.
            if (rtbContent?.video?.isValid() == true) {
                if (rtbContent?.endCard == null) {
                    sendTracking(RtbTrackingEventType.LOADED)
                    notifyPrepareSuccess()
                } else {
                    if (rtbContent?.endCard?.isValid() == true) {
                        sendTracking(RtbTrackingEventType.LOADED)
                        notifyPrepareSuccess()
                    } else {
                        notifyPrepareFailed(AdNetworkError(
                            adNetworkKey,
                            RtbErrorType.END_CARD_ACQUISITION_FAILURE.code
                        ))
                    }
                }
            } else {
                if (rtbContent?.video?.isValid() == false) {
                    notifyPrepareFailed(AdNetworkError(
                        adNetworkKey,
                        RtbErrorType.VIDEO_ACQUISITION_FAILURE.code
                    ))
                } else {
                    notifyPrepareFailed(AdNetworkError(
                        adNetworkKey,
                        RtbErrorType.END_CARD_ACQUISITION_FAILURE.code
                    ))
                }
            }
            return
        }

        downloadManager?.let { manager ->
            val url = contentUrls[downloadIndex]
            val file = manager.setupValidAdCacheDownloadedFile(url)
            file?.also {
                applyDownloadedPaths(url, it)
                sendImageRewardDownloadCache(url, it)

                downloadIndex++
                processDownloadQueue()
            } ?: run {
                manager.startDownload(contentUrls[downloadIndex])
            }
        }
    }

    /**
     * Rebuilds the queue from rtbContent. The end-card image is queued only when its resource type
     * matches one fixed value and the resource is non-blank. The opt-out image is queued only when
     * both its link and its image URL are set.
     */
    private fun prepareContentUrls() {
        contentUrls.clear()

        rtbContent?.also { content ->
            content.video?.also { video ->
                if (!video.media?.url.isNullOrBlank()) {
                    contentUrls.add(video.media?.url ?: "")
                }
            }

            content.endCard?.also { endCard ->
                if (endCard.resourceType == dc.`ˏ̓ɑ̒`(-2087635698) &&
                    !endCard.resource.isNullOrBlank()) {
                    contentUrls.add(endCard.resource ?: "")
                }
            }

            content.optOut?.also { optOut ->
                if (!optOut.url.isNullOrBlank() && !optOut.imgUrl.isNullOrBlank()) {
                    contentUrls.add(optOut.imgUrl ?: "")
                }
            }
        }

        // The index, the pending download list and old paths are reset before the queue starts, so
        // files from an earlier load are not taken as current.
        downloadManager?.let { manager ->
            downloadIndex = 0
            manager.getPrepareAdList()?.clear()

            rtbContent?.also {
                it.video?.setDlVideoPath(null)
                it.endCard?.setDlImagePath(null)
                it.optOut?.setDlImagePath(null)
            }

            processDownloadQueue()
        }
    }

    /**
     * The same file and URL are offered to the video, end card and opt-out alike; those setters
     * decide which part takes them.
     */
    private fun applyDownloadedPaths(contentUrl: String, file: File?) {
        rtbContent?.also {
            it.video?.setDlVideoPath(file, contentUrl)
            it.endCard?.setDlImagePath(file, contentUrl)
            it.optOut?.setDlImagePath(file, contentUrl)
        }
    }

    /**
     * expiredAt is in seconds, and zero or negative means no expiry. Example: expiredAt 500 with
     * the clock at 600 seconds counts as expired.
     */
    private fun isContentExpired(): Boolean {
        return rtbContent?.let { content ->
            if (content.expiredAt <= 0)
                return false

            return content.expiredAt < (System.currentTimeMillis() / 1000L).toInt()
        } ?: false
    }

    /**
     * Rejects a blank contentId, or one already recorded as played by startPlaying, before any
     * request is made. Otherwise content from the options is downloaded directly; with no content,
     * the retry counter is reset and the content request starts.
     */
    protected override fun prepareLoad() {
        super.prepareLoad()

        if (contentId.isBlank()) {
            notifyPrepareFailed(AdNetworkError(
                adNetworkKey,
                RtbErrorType.INVALID_CONTENT_ID.code
            ))
            LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "$logPrefix${dc.`ʏǯǏ`(1426061356)}")
            return
        }

        if (FileUtil.isRTBAdPlayedContentId(
            appId,
            contentId
        )
        ) {
            notifyPrepareFailed(AdNetworkError(
                adNetworkKey,
                RtbErrorType.ALREADY_PLAYED_CONTENT_ID.code
            ))
            LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "$logPrefix${dc.`ˏ̓ɑ̒`(-2085705210)}")
            return
        }

        rtbContent?.also {
            prepareContentUrls()
        } ?: run {
            retryCount = 0

            requestContent()
        }
    }

    /**
     * After destroy, rtbContent and downloadManager are null, so isPrepared is false. A later
     * prepare requests content but starts no downloads until initWorker runs again.
     */
    override fun destroy() {
        super.destroy()

        downloadIndex = 0
        downloadManager?.destroy()
        downloadManager = null
        downloadListener = null
        loaderListener = null

        rtbContent = null
        contentUrls.clear()
    }

    /**
     * Handles the reply to requestContent. A null or failed response retries once; on the last
     * failure, a timeout reports the timeout code and anything else reports the acquisition
     * failure code. A successful reply that cannot be parsed fails at once without retry, and a
     * parsed one replaces rtbContent and starts the downloads.
     */
    private fun getLoaderListener(): GlossomAdsLoader.OnLoaderFinishListener {
        if (loaderListener == null) {
            loaderListener = object : GlossomAdsLoader.OnLoaderFinishListener {
                override fun finishLoad(response: GlossomAdsResponse?) {
                    if (response == null || !response.isSuccess()) {
                        logError("${dc.`Ǔ_̑ɒ`(-1329249139)}${response?.responseCode}${dc.`Ǔ͍̑͑`(-462083896)}${response?.errorMessage}")
                        retryCount++
                        if (retryCount <= 1) {
                            requestContent()
                        } else {
                            if (response?.isTimeout() == true) {
                                notifyPrepareFailed(AdNetworkError(
                                    adNetworkKey,
                                    RtbErrorType.DISTRIBUTION_INFORMATION_ACQUISITION_TIMEOUT.code
                                ))
                            } else {
                                notifyPrepareFailed(AdNetworkError(
                                    adNetworkKey,
                                    RtbErrorType.DISTRIBUTION_INFORMATION_ACQUISITION_FAILURE.code
                                ))
                            }
                        }

                        return
                    }

                    // The reply body is parsed by the same RtbContent.getRtbContent that
                    // initWorker uses for options.
                    val content = RtbContent.getRtbContent(response.data)
                    if (content != null) {
                        rtbContent = content
                        prepareContentUrls()
                    } else {
                        notifyPrepareFailed(AdNetworkError(
                            adNetworkKey,
                            RtbErrorType.DISTRIBUTION_INFORMATION_PARSE_FAILURE.code
                        ))
                    }
                }
            }
        }

        return loaderListener!!
    }

    /**
     * Each finished download, cached or fresh, records its file paths and sends an info event,
     * while a failure only reports. In every case downloadIndex advances and the queue continues,
     * so one failed file does not stop the rest.
     */
    private fun getDownloadListener(): AdfurikunAdDownloadManager.Listener {
        if (downloadListener == null) {
            downloadListener = object : AdfurikunAdDownloadManager.Listener {
                override fun onDownloadFinish(response: AdfurikunAdDownloadManager.Response) {
                    if (response.isCached()) {
                        applyDownloadedPaths(response.contentsUrl, response.contentFilePath)
                        sendImageRewardDownloadCache(response.contentsUrl, response.contentFilePath)
                    } else if (response.isSuccess()) {
                        applyDownloadedPaths(response.contentsUrl, response.contentFilePath)
                        sendImageRewardDownloadSuccess(response)
                    } else {
                        sendImageRewardDownloadFailed(response)
                    }

                    downloadIndex++
                    processDownloadQueue()
                }
            }
        }

        return downloadListener!!
    }
}
