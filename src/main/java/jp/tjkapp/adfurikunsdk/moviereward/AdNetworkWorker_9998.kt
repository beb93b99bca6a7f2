/*
 * Serves a network's own image or non-image reward ads. initWorker reads settings from the
 * worker's JSON config and, when the device's region has content URLs, builds a download manager
 * and marks the worker initialized. prepareAds checks a daily play cap, then processDownloadQueue
 * walks contentUrls one at a time, reusing cached files or downloading them, and the shared
 * listener reports each outcome as a tracking event and moves the queue on. Once every URL has
 * been handled, readiness depends on how many prepared files exist. play hands this worker to
 * AdfurikunRewardAd through a static field and starts it. The public wrappers such as startPlaying
 * and adClose pass playback events to the base class.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import android.os.Bundle

import com.xshield.dc

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker

import org.json.JSONArray
import org.json.JSONObject

class AdNetworkWorker_9998 : AdNetworkWorker() {

    override val adNetworkKey: String
        get() = "9998"

    override val adNetworkName: String
        get() = "Own Company Ads"

    override val isProvideTestMode: Boolean
        get() = true

    /**
     * Created in initWorker only when there is at least one content URL; while it is null,
     * prepareAds and processDownloadQueue return without notifying success or failure.
     */
    private var downloadManager: AdfurikunAdDownloadManager? = null
    private var downloadListener: AdfurikunAdDownloadManager.Listener? = null
    /**
     * Index in contentUrls of the next URL to handle. It is reset to 0 when the queue finishes, on
     * each prepare and on destroy, and it is also reported as the queue count in download events.
     */
    private var downloadIndex: Int = 0
    /**
     * For non-image content this holds the first region URL followed by the end card image; for
     * image content it holds every region URL.
     */
    val contentUrls = arrayListOf<String>()
    var endCardImageUrl: String = ""
    var contentsId: String = ""
    /**
     * 1 means image content, which needs at least one prepared file; 0 means exactly two prepared
     * files are needed. It defaults to 1 when the key is missing or not a number.
     */
    var isImageContents: Int = 1
    /**
     * Skipping is allowed only when this is positive; initWorker sets -1 when the key is missing
     * or not a number.
     */
    var skipSec: Int = 0
    var isInHouseContents: Int = 0
    var lpUrl: String = ""
    var privacyPolicyUrl: String = ""
    /**
     * initWorker replaces zero or negative configured values with DEFAULT_CLOSE_SEC.
     */
    var closeSec: Int = DEFAULT_CLOSE_SEC
    var playedEventInterval: Int = 0
    var clickValidTiming: ClickValidTiming = ClickValidTiming.FINISH
    var adCloseBeforeTransition: Int = 0
    /**
     * Daily play cap checked by checkFrequency; 0 means unlimited.
     */
    var playbackFrequency: Int = 0

    /**
     * Increments the per-user counter that checkFrequency compares against playbackFrequency, then
     * reports the show.
     */
    fun startPlaying() {
        FileUtil.incrementInHouseAdFrequency(mUserAdId)
        notifyShow()
    }

    fun finishPlaying() {
        notifyFinishPlaying()
    }

    /**
     * Every failure is reported with the internal error type, whatever code and message are
     * passed.
     */
    fun failedPlaying(errorCode: Int = 0, errorMessage: String = "") {
        notifyPerformPlayFail(errorCode, errorMessage, 200,
                              AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
    }

    /**
     * Because of the short-circuit, a skipSec of -1 (key missing) returns false without asking the
     * base class about the minimum playback interval.
     */
    fun isSkipEnable(): Boolean {
        return skipSec > 0 && hasCompletedMinimumPlaybackInterval()
    }

    /**
     * The listener is created once and reused. A cached response is checked before success, so a
     * cached file never produces a success event. After reporting, it advances downloadIndex and
     * resumes the queue, so downloads run strictly one after another.
     */
    private fun getDownloadListener(): AdfurikunAdDownloadManager.Listener {
        if (downloadListener == null) {
            downloadListener = object : AdfurikunAdDownloadManager.Listener {
                override fun onDownloadFinish(response: AdfurikunAdDownloadManager.Response) {
                    if (response.isCached) {
                        sendImageRewardDownloadCache(response.contentsUrl,
                                                     response.contentFilePath)
                    }
                    else if (response.isSuccess) {
                        sendImageRewardDownloadSuccess(response)
                    }
                    else {
                        sendImageRewardDownloadFailed(response)
                    }

                    downloadIndex++
                    processDownloadQueue()
                }
            }
        }

        return downloadListener!!
    }

    /**
     * Synchronized, so calls from prepareAds and from download callbacks do not run at the same
     * time on this worker. Cached URLs are handled by recursion without waiting. A URL that needs
     * downloading returns here and resumes when the listener fires. Example with two URLs, the
     * first cached: index 0 sends a cache event, index 1 starts a download, and the callback
     * raises the index to 2, which leads to the readiness check.
     */
    @Synchronized
    private fun processDownloadQueue() {
        if (contentUrls.size > downloadIndex) {
            val manager = downloadManager ?: return

            val key = contentUrls[downloadIndex]
            val file = manager.setupValidAdCacheDownloadedFile(key)
            if (file != null) {
                sendImageRewardDownloadCache(key, file)

                downloadIndex++
                processDownloadQueue()
            }
            else {
                manager.startDownload(contentUrls[downloadIndex])
            }
        }
        else {
            // Reset so that the next prepare starts from the head of the queue.
            downloadIndex = 0

            // Example: non-image content with both the content and the end card prepared gives
            // success; if only one of the two files exists, preparation fails.
            val canNotifyReady =
                    (isImageContents == 0 && preparedAdList().size == 2) ||
                        (isImageContents == 1 && preparedAdList().isNotEmpty())
            if (canNotifyReady) {
                notifyPrepareSuccess()
            }
            else {
                notifyPrepareFail(AdNetworkError(adNetworkKey))
            }
        }
    }

    /**
     * Returns true when there is no cap. Today's date is formatted and compared with the stored
     * date of the last impression. On the same day, play is allowed only while the stored count is
     * below the cap; for example, a count of 3 with a cap of 3 returns false. On a different day,
     * the stored date is cleared and play is allowed.
     */
    fun checkFrequency(): Boolean {
        if (playbackFrequency == 0) {
            return true
        }

        val currentDate = SimpleDateFormat(dc.`ʏǯǏ`(1425584020), Locale.getDefault())
            .format(Date()).toString()

        return if(currentDate == FileUtil.getInHouseAdLastImpDate()) {
            val currentFrequency = FileUtil.getInHouseAdFrequency(mUserAdId)
            val msg = keyLogStr + dc.`ʏǯǏ`(1425584068) + currentFrequency +
                    dc.`Ɏȏ̑̌`(-1716611646) + playbackFrequency

            LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), msg)
            currentFrequency < playbackFrequency
        }
        else {
            FileUtil.removeInHouseAdLastImpDate()

            true
        }
    }

    /**
     * After the base cleanup, drops the URLs and the manager. The listener is nulled so that the
     * next initWorker builds a fresh one.
     */
    override fun destroy() {
        super.destroy()
        contentUrls.clear()
        downloadIndex = 0
        downloadManager?.destroy()
        downloadManager = null
        downloadListener = null
    }

    /**
     * Valid only when options carry a non-empty string list under the current region's country
     * code; a null bundle gives false.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        return options?.getStringArrayList(Util.getCountryCodeFromRegion()).let {it != null && it.size > 0}
    }

    /**
     * When the cap is reached, the prepared list is cleared and failure is reported without any
     * download. Otherwise super.prepareAds runs only if a manager exists, then the prepared list
     * is cleared and the queue restarts from index 0.
     */
    override fun prepareAds() {
        if (!checkFrequency()) {
            downloadIndex = 0
            downloadManager?.getPrepareAdList()?.clear()
            notifyPrepareFail(AdNetworkError(adNetworkKey))

            val msg = keyLogStr + dc.`ʌǒȏ_`(454696633)
            LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), msg)

            return
        }

        val manager = downloadManager ?: return

        super.prepareAds()
        downloadIndex = 0
        manager.getPrepareAdList()?.clear()
        processDownloadQueue()
    }

    // Preparation can only start once the download manager has been set up
    override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized
    }

    /**
     * Uses the same file-count rule as processDownloadQueue, but also returns false while loading,
     * and logs every check.
     */
    override val isPrepared: Boolean
        get() {
            var prepared = ((isImageContents == 0 && preparedAdList().size == 2) ||
                (isImageContents == 1 && preparedAdList().isNotEmpty())) && !mIsLoading
            val msg = keyLogStr + dc.`ˏ̓ɑ̒`(-2086043186) + prepared
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), msg)
            return prepared
        }

    /**
     * Only when a current activity exists is the worker marked playing and the activity launched.
     * The static field is set before startActivity so the activity can reach this worker.
     */
    override fun play() {
        super.play()
        AdfurikunSdk.getCurrentActivity()?.let { activity ->
            mIsPlaying = true

            AdfurikunRewardAd.sAdNetworkWorker = this
            val intent = Intent(activity, AdfurikunRewardAd::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * isImageContents is parsed first because it decides whether contentUrls takes one region URL
     * or all of them. Each numeric setting falls back to a default when its key is missing or not
     * a number, and to its current value when reading throws. The adapter state is saved as
     * INITIALIZING and then as NOTHING whatever the outcome.
     */
    override fun initWorker() {
        val msg = keyLogStr + dc.`ȎɌɌȓ`(-732581513)
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), msg)

        FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.INITIALIZING)

        isImageContents = try {
            mJsonObj?.getString(KEY_IS_IMAGE_CONTENTS)?.toIntOrNull() ?: 1
        }
        catch (e: Exception) {
            isImageContents
        }

        mJsonObj?.getStringArrayList(Util.getCountryCodeFromRegion())?.let {countryList ->
            if (countryList.isNotEmpty()) {
                if (isImageContents == 0) {
                    contentUrls.add(countryList[0])
                }
                else {
                    contentUrls.addAll(countryList)
                }
            }
        }

        endCardImageUrl =
                mJsonObj?.getString(dc.`Ǔ͍̑͑`(-464943688) + Util.getCountryCodeFromRegion()) ?: ""
        contentsId = mJsonObj?.getString(dc.`Ɏȏ̑̌`(-1718917422)) ?: ""
        skipSec = try {
            mJsonObj?.getString(KEY_SKIP_SEC)?.toIntOrNull() ?: -1
        }
        catch (e: Exception) {
            skipSec
        }
        isInHouseContents = try {
            mJsonObj?.getString(KEY_IS_IN_HOUSE_CONTENTS)?.toIntOrNull() ?: 0
        }
        catch (e: Exception) {
            isInHouseContents
        }

        lpUrl = mJsonObj?.getString(dc.`ˏ̓ɑ̒`(-2086043458)) ?: ""
        privacyPolicyUrl = mJsonObj?.getString(dc.`ȎɌɌȓ`(-731218161)) ?: ""
        // Examples: "8" gives 8, while "0", "-2" and "abc" all give DEFAULT_CLOSE_SEC.
        closeSec = try {
            val tmpCloseSec =
                    mJsonObj?.getString(KEY_CLOSE_SEC)?.toIntOrNull()
                        ?: DEFAULT_CLOSE_SEC

            if (tmpCloseSec > 0) {
                tmpCloseSec
            }
            else {
                DEFAULT_CLOSE_SEC
            }
        }
        catch (e: Exception) {
            closeSec
        }

        playedEventInterval = try {
            mJsonObj?.getString(KEY_PLAYED_EVENT_INTERVAL)?.toIntOrNull() ?: 0
        }
        catch (e: Exception) {
            playedEventInterval
        }
        // Only the value 1 gives ALWAYS; anything else, including a missing key, gives FINISH.
        clickValidTiming = try {
            when (mJsonObj?.getString(KEY_CLICK_VALID_TIMING)?.toIntOrNull()) {
                1 -> ClickValidTiming.ALWAYS
                else -> ClickValidTiming.FINISH
            }
        }
        catch (e: Exception) {
            clickValidTiming
        }
        // Normalized so that only 0 or 1 is ever stored.
        adCloseBeforeTransition = try {
            when (mJsonObj?.getString(KEY_AD_CLOSE_BEFORE_TRANSITION)?.toIntOrNull()) {
                1 -> 1
                else -> 0
            }
        }
        catch (e: Exception) {
            adCloseBeforeTransition
        }
        playbackFrequency = try {
            mJsonObj?.getString(KEY_PLAYBACK_FREQUENCY)?.toIntOrNull() ?: 0
        }
        catch (e: Exception) {
            playbackFrequency
        }

        // The end card is appended after the first URL, so it is the second entry in the queue.
        if (isImageContents == 0 && endCardImageUrl.isNotBlank()) {
            contentUrls.add(endCardImageUrl)
        }

        // With no URLs, no manager is built and mIsSdkInitialized is not set here, so prepareAds
        // later returns early.
        if (contentUrls.isNotEmpty()) {
            val manager = AdfurikunAdDownloadManager(dc.`Ǔ_̑ɒ`(-1329437371),
                                                     isInHouseContents == 1)
            val adInfoConfig = getMediatorCommon()?.mGetInfo?.adInfo?.adInfoConfig
            manager.init(getDownloadListener(),
                         adInfoConfig?.inhouseAdEnoughFreeSpace,
                         adInfoConfig?.inhouseAdMaxCacheCount)
            downloadManager = manager

            mIsSdkInitialized = true
        }

        // 初期化完了
        FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)
    }

    /**
     * Returns an empty list when no manager exists, so both readiness checks fail.
     */
    fun preparedAdList(): ArrayList<File> {
        return downloadManager?.existPrepareAdList() ?: arrayListOf()
    }

    fun adClick() {
        notifyClick()
    }

    /**
     * The close is reported before removeWaiting runs.
     */
    fun adClose() {
        notifyAdClose()

        removeWaiting()
    }

    // 送信系
    private fun sendInfo(informationArray: JSONArray) {
        getMediatorCommon()?.let { common ->
            AdfurikunEventTracker.sendInfo(common, dc.`ˏ̓ɑ̒`(-2086011514), informationArray,
                                           adNetworkKey)
        }
    }

    /**
     * Each event is a JSONArray of small key/value objects built with the same pair of key names.
     */
    fun sendApplicationStateEvent(isForeground: Boolean) {
        val informationJsonArray = JSONArray()

        val infoJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), if (isForeground) "foreground" else "background")
        informationJsonArray.put(infoJson)

        AdfurikunEventTracker.sendInfo(getMediatorCommon(), dc.`Ɏȏ̑̌`(-1718918022),
                                       informationJsonArray, adNetworkKey)
    }

    fun sendDisplayedCloseButtonEvent() {
        val informationJsonArray = JSONArray()

        val infoJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`_͔ƌ͑ƒ`(-1835126797))
        informationJsonArray.put(infoJson)

        AdfurikunEventTracker.sendInfo(getMediatorCommon(), dc.`Ǔ͍̑͑`(-464914136),
                                       informationJsonArray, adNetworkKey)
    }

    fun sendPlayedIntervalEvent(seconds: Int) {
        val informationJsonArray = JSONArray()

        val infoJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ɏȏ̑̌`(-1717557366))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), seconds.toString())
        informationJsonArray.put(infoJson)

        AdfurikunEventTracker.sendInfo(getMediatorCommon(), dc.`ȎɌɌȓ`(-732575313),
                                       informationJsonArray, adNetworkKey)
    }

    /**
     * Reports the status, the URL and, when the file can be converted, its cache information.
     */
    fun sendImageRewardDownloadCache(contentsUrl: String, contentFilePath: File?) {
        val informationJsonArray = JSONArray()

        val infoJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`Ɏȏ̑̌`(-1718918566))
        informationJsonArray.put(infoJson)
        val contentsUrlJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), contentsUrl)
        informationJsonArray.put(contentsUrlJson)

        val jsonInfo = AdfurikunAdDownloadManager.convertContentsCacheFileJsonObject(contentFilePath)
        jsonInfo?.let {informationJsonArray.put(it)}

        sendInfo(informationJsonArray)
    }

    /**
     * downloadIndex has not yet been advanced when the listener calls this, so the queue count is
     * the position of this URL; for example, the first download reports 0.
     */
    fun sendImageRewardDownloadSuccess(response: AdfurikunAdDownloadManager.Response) {
        val informationJsonArray = JSONArray()

        val infoJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ȎɌɌȓ`(-731936489))
        informationJsonArray.put(infoJson)
        val contentsUrlJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsUrl)
        informationJsonArray.put(contentsUrlJson)
        val destContentsSizeJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438555))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsSize.toString())
        informationJsonArray.put(destContentsSizeJson)
        val elapsedTimeJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464912616))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.elapsedTime.toString())
        informationJsonArray.put(elapsedTimeJson)
        val downloadSpeedJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438259))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadSpeed.toString())
        informationJsonArray.put(downloadSpeedJson)
        val queueCountJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-731203985))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), (downloadIndex).toString())
        informationJsonArray.put(queueCountJson)

        val jsonInfo =
                AdfurikunAdDownloadManager.convertContentsCacheFileJsonObject(response.contentFilePath)
        jsonInfo?.let {informationJsonArray.put(it)}

        sendInfo(informationJsonArray)
    }

    /**
     * Adds the error message and the downloaded byte count, but no cache-file information.
     */
    fun sendImageRewardDownloadFailed(response: AdfurikunAdDownloadManager.Response) {
        val informationJsonArray = JSONArray()

        val infoJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ȎɌɌȓ`(-732575121))
        informationJsonArray.put(infoJson)
        val contentsUrlJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsUrl)
        informationJsonArray.put(contentsUrlJson)
        val destContentsSizeJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438555))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsSize.toString())
        informationJsonArray.put(destContentsSizeJson)
        val elapsedTimeJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464912616))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.elapsedTime.toString())
        informationJsonArray.put(elapsedTimeJson)
        val downloadSpeedJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438259))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadSpeed.toString())
        informationJsonArray.put(downloadSpeedJson)
        val errorMessageJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ʌǒȏ_`(454696825))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.errorMessage)
        informationJsonArray.put(errorMessageJson)
        val downloadedContentsSizeJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ʌǒȏ_`(454696929))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadedContentsSize.toString())
        informationJsonArray.put(downloadedContentsSizeJson)
        val queueCountJson = JSONObject()
            .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-731203985))
            .put(dc.`ˏ̓ɑ̒`(-2088128786), (downloadIndex).toString())
        informationJsonArray.put(queueCountJson)

        sendInfo(informationJsonArray)
    }

    /**
     * FINISH is the default; ALWAYS is chosen only when the config value is 1.
     */
    enum class ClickValidTiming {
        FINISH, ALWAYS,
    }

    companion object {
        // 閉じるボタン表示タイミング（秒数）のデフォルト値
        const val DEFAULT_CLOSE_SEC = 5

        const val KEY_CONTENTS_ID = "contents_id"
        const val KEY_LP_URL = "lp_url"
        const val KEY_PRIVACY_POLICY_URL = "privacy_url"
        const val KEY_CLOSE_SEC = "close_sec"
        const val KEY_CLICK_VALID_TIMING = "click_valid_timing"
        const val KEY_IS_IN_HOUSE_CONTENTS = "is_inhouse_contents"
        const val KEY_IS_IMAGE_CONTENTS = "is_image_contents"
        const val KEY_SKIP_SEC = "skip_sec"
        const val KEY_PLAYED_EVENT_INTERVAL = "played_event_interval"
        const val KEY_AD_CLOSE_BEFORE_TRANSITION = "ad_close_before_transition"
        const val KEY_PLAYBACK_FREQUENCY = "playback_frequency"

        const val CONTENT_DIR = "rewardad"
    }
}
