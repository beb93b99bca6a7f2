/*
 * Loads and shows in-house native ads. initWorker reads the worker options into fields. If any
 * content URLs apply to the device's region, it also creates a download manager. load checks a
 * daily playback cap, then advanceDownloadQueue walks contentUrls one item at a time, reusing
 * valid cached files or starting downloads. The shared listener reports each outcome and moves the
 * queue on. When the queue is done, the count of prepared files decides whether an
 * AdfurikunInHouseNativeAd is built and whether load success or failure is reported. Playback,
 * sizing and lifecycle calls are then passed to that ad object.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.xshield.dc
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker
import org.json.JSONArray
import org.json.JSONObject

internal class NativeAdWorker_9998 : NativeAdWorker() {

    /**
     * Chosen in initWorker: an option value of 1 maps to ALWAYS, and anything else, including a
     * missing or non-numeric value, maps to FINISH.
     */
    enum class ClickValidTiming {
        /**
         * 再生完了のみクリックが有効
         */
        FINISH,

        /**
         * 全てのケースでクリックが有効
         */
        ALWAYS
    }

    companion object {

        const val KEY_IS_IMAGE_CONTENTS = "is_image_contents"

        const val DEFAULT_CLOSE_SEC = 5

        const val KEY_SKIP_SEC = "skip_sec"
        const val KEY_IS_IN_HOUSE_CONTENTS = "is_inhouse_contents"
        const val KEY_CONTENTS_ID = "contents_id"
        const val KEY_LP_URL = "lp_url"
        const val KEY_PRIVACY_POLICY_URL = "privacy_url"
        const val KEY_CLOSE_SEC = "close_sec"
        const val KEY_PLAYED_EVENT_INTERVAL = "played_event_interval"
        const val KEY_PLAYBACK_FREQUENCY = "playback_frequency"
        const val KEY_CLICK_VALID_TIMING = "click_valid_timing"

        const val CONTENT_DIR = "rewardad"
    }

    /**
     * Non-null only after advanceDownloadQueue finishes with enough prepared files; isPrepared,
     * getNativeAdView and the playback forwards all depend on it, and destroy clears it.
     */
    private var inHouseAd: AdfurikunInHouseNativeAd? = null

    /**
     * Becomes -1 when the option is missing or not a number.
     */
    var skipSec: Int = 0
    var isInHouseContents = 0

    var playedEventInterval = 0
    var playbackFrequency = 0

    var contentsId: String = ""
    var lpUrl: String = ""

    /**
     * For movie content this holds at most two entries: the first regional URL, then the end card
     * image. For image content it holds every regional URL. Order matters because downloadIndex
     * walks the list from 0.
     */
    val contentUrls = arrayListOf<String>()
    var endCardImageUrl: String = ""
    /**
     * 0 selects a movie with an end card, and 1 (the default) selects image content; any other
     * value fails both load conditions in advanceDownloadQueue.
     */
    var isImageContents: Int = 1

    var privacyPolicyUrl: String = ""

    var closeSec = DEFAULT_CLOSE_SEC

    var clickValidTiming = ClickValidTiming.FINISH

    private var downloadManager: AdfurikunAdDownloadManager? = null
    private var downloadListener: AdfurikunAdDownloadManager.Listener? = null
    /**
     * Index in contentUrls of the next item to fetch; it is reset to 0 when load starts, when the
     * queue ends, and on destroy.
     */
    private var downloadIndex = 0

    /**
     * Nothing is sent when getMediatorCommon returns null.
     */
    private fun sendInformation(informationArray: JSONArray) {
        getMediatorCommon()?.let { adInfo ->
            AdfurikunEventTracker.sendInfo(adInfo, dc.`ˏ̓ɑ̒`(-2086011514), informationArray, getAdNetworkKey())
        }
    }

    /**
     * Builds key/value entries for a failed download, including the error message, the bytes
     * actually received and downloadIndex. downloadIndex still points at the failed item here,
     * because the listener increments it only after this call.
     */
    private fun sendImageRewardDownloadFailed(response: AdfurikunAdDownloadManager.Response) {
        val informationArray = JSONArray()
        informationArray
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867)).put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ȎɌɌȓ`(-732575121)))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsUrl))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438555)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsSize.toString()))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464912616)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.elapsedTime.toString()))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438259)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadSpeed.toString()))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ʌǒȏ_`(454696825)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.errorMessage))
            .put(
                JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ʌǒȏ_`(454696929)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadedContentsSize.toString())
            ).put(
                JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-731203985)).put(dc.`ˏ̓ɑ̒`(-2088128786), downloadIndex.toString())
            )
        sendInformation(informationArray)
    }

    /**
     * Same entries as the failure report, minus the error message and received size. If the
     * downloaded file can be converted into a cache-file JSON object, that object is added as one
     * more entry.
     */
    private fun sendImageRewardDownloadSuccess(response: AdfurikunAdDownloadManager.Response) {
        val informationArray = JSONArray()
        informationArray
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867)).put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ȎɌɌȓ`(-731936489)))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsUrl))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438555)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.contentsSize.toString()))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ͍̑͑`(-464912616)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.elapsedTime.toString()))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1329438259)).put(dc.`ˏ̓ɑ̒`(-2088128786), response.downloadSpeed.toString()))
            .put(
                JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ȎɌɌȓ`(-731203985)).put(dc.`ˏ̓ɑ̒`(-2088128786), downloadIndex.toString())
            )

        AdfurikunAdDownloadManager.convertContentsCacheFileJsonObject(response.contentFilePath)?.run {
            informationArray.put(this)
        }
        sendInformation(informationArray)
    }

    /**
     * Called both by the listener for responses marked cached and by advanceDownloadQueue when a
     * valid cached file is found before any download starts.
     */
    fun sendImageRewardDownloadCache(contentsUrl: String, contentFilePath: File?) {
        val informationArray = JSONArray()
        informationArray
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`Ǔ_̑ɒ`(-1326595867)).put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`Ɏȏ̑̌`(-1718918566)))
            .put(JSONObject().put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2086042610)).put(dc.`ˏ̓ɑ̒`(-2088128786), contentsUrl))

        AdfurikunAdDownloadManager.convertContentsCacheFileJsonObject(contentFilePath)?.run {
            informationArray.put(this)
        }
        sendInformation(informationArray)
    }

    /**
     * Creates one listener on first use and reuses it for every download of this worker; destroy
     * sets it back to null.
     */
    private fun getOrCreateDownloadListener(): AdfurikunAdDownloadManager.Listener? {
        if (downloadListener == null) {
            downloadListener = object : AdfurikunAdDownloadManager.Listener {
                // Each outcome (cached, success or failure) is reported, then the index moves on
                // regardless, so one failed item does not stop the remaining URLs. Whether the
                // load succeeds is judged later from the prepared files.
                override fun onDownloadFinish(response: AdfurikunAdDownloadManager.Response) {
                    if (response.isCached) {
                        sendImageRewardDownloadCache(response.contentsUrl, response.contentFilePath)
                    } else if (response.isSuccess) {
                        sendImageRewardDownloadSuccess(response)
                    } else {
                        sendImageRewardDownloadFailed(response)
                    }
                    downloadIndex++
                    advanceDownloadQueue()
                }
            }
        }
        return downloadListener
    }

    /**
     * Synchronized because it is entered both from load and from the download listener callback,
     * and both paths change downloadIndex.
     */
    @Synchronized
    private fun advanceDownloadQueue() {
        if (contentUrls.size > downloadIndex) {
            downloadManager?.let { _downloadManager ->
                val contentUrl = contentUrls[downloadIndex]
                // If the manager returns a usable cached file, the item is reported as cached and
                // the method recurses to the next index without downloading. Otherwise
                // startDownload is called, and the listener resumes the walk when that download
                // finishes.
                _downloadManager.setupValidAdCacheDownloadedFile(contentUrl)?.run {
                    sendImageRewardDownloadCache(contentUrl, this)
                    downloadIndex++
                    advanceDownloadQueue()
                } ?: _downloadManager.startDownload(contentUrls[downloadIndex])
            }
        } else {
            downloadIndex = 0

            // A movie needs exactly two prepared files and image content needs at least one. For
            // example, a movie whose end card failed to download leaves one file, so control falls
            // through to notifyLoadFail.
            if (isImageContents == 0 && preparedAdList().size == 2 || (isImageContents == 1 && preparedAdList().isNotEmpty())) {
                val adInfo = AdfurikunNativeAdInfo(this, getAdNetworkKey(), mUserAdId).apply {
                    mediaTypeStatus = "Movie"
                }

                // Without an app context the ad cannot be built, so the load fails even when the
                // files are ready.
                val context = AdfurikunSdk.getAppContext()
                if (context != null) {
                    // Stored in a static field before construction; the last worker to complete a
                    // load overwrites it.
                    AdfurikunInHouseNativeAd.sAdNetworkWorker = this
                    // The view size comes from the mediator's view holder and is 0 when that is
                    // unavailable.
                    inHouseAd = AdfurikunInHouseNativeAd(
                        context,
                        getMediatorCommon()?.mViewHolder?.width ?: 0,
                        getMediatorCommon()?.mViewHolder?.height ?: 0
                    )
                    notifyLoadSuccess(adInfo)
                    return
                }
            }

            notifyLoadFail(AdNetworkError(getAdNetworkKey()))
        }
    }

    /**
     * Clears the queue state and releases the download manager. Afterwards load does nothing until
     * initWorker creates a manager again.
     */
    override fun destroy() {
        super.destroy()
        contentUrls.clear()

        downloadIndex = 0

        downloadManager?.destroy()
        downloadManager = null

        downloadListener = null
        inHouseAd = null
    }

    override fun getAdNetworkName(): String {
        return "Own Company Ads"
    }

    override fun getAdNetworkKey(): String {
        return "9998"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    /**
     * True only when the options hold a non-empty string list under the device region's country
     * code; a missing or empty list gives false.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        return options?.getStringArrayList(Util.getCountryCodeFromRegion())?.run {
            if (isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Each option is parsed on its own, and a missing or non-numeric value keeps the default in
     * its elvis clause. The saved state moves from initializing to nothing at the end, and
     * mIsSdkInitialized becomes true even when no URLs are configured.
     */
    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ȎɌɌȓ`(-732581513))

        FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)

        // 画像リワードか動画リワードか
        try {
            isImageContents = getOptions()?.getString(KEY_IS_IMAGE_CONTENTS)?.toIntOrNull() ?: 1
        } catch (e: Exception) {
        }

        getOptions()?.getStringArrayList(Util.getCountryCodeFromRegion())?.run {
            if (isNotEmpty()) {
                // Movie content uses only the first regional URL.
                if (isImageContents == 0) {
                    contentUrls.add(this[0])
                } else {
                    contentUrls.addAll(this)
                }
            }
        }
        // The key is a prefix joined with the region's country code, so each region can have its
        // own end card.
        endCardImageUrl = getOptions()?.getString(dc.`Ǔ͍̑͑`(-464943688) + Util.getCountryCodeFromRegion()) ?: ""

        contentsId = getOptions()?.getString(dc.`Ɏȏ̑̌`(-1718917422)) ?: ""

        // SkipSec
        try {
            skipSec = getOptions()?.getString(KEY_SKIP_SEC)?.toIntOrNull() ?: -1
        } catch (e: Exception) {
        }

        try {
            isInHouseContents = getOptions()?.getString(KEY_IS_IN_HOUSE_CONTENTS)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
        }

        lpUrl = getOptions()?.getString(dc.`ˏ̓ɑ̒`(-2086043458)) ?: ""
        privacyPolicyUrl = getOptions()?.getString(dc.`ȎɌɌȓ`(-731218161)) ?: ""

        try { // クローズ秒数
            // Example: "0" or "-3" is replaced by 5 through the check below, and "abc" also gives
            // 5 through the elvis.
            closeSec = getOptions()?.getString(KEY_CLOSE_SEC)?.toIntOrNull() ?: DEFAULT_CLOSE_SEC
            if (closeSec <= 0) {
                closeSec = DEFAULT_CLOSE_SEC
            }
        } catch (e: Exception) {
        }

        try {
            playedEventInterval = getOptions()?.getString(KEY_PLAYED_EVENT_INTERVAL)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
        }

        try {
            playbackFrequency = getOptions()?.getString(KEY_PLAYBACK_FREQUENCY)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
        }

        try {
            clickValidTiming = when (getOptions()?.getString(KEY_CLICK_VALID_TIMING)?.toIntOrNull()) {
                1 -> ClickValidTiming.ALWAYS
                else ->  ClickValidTiming.FINISH
            }
        } catch (e: Exception) {
        }

        // Appended after the movie URL so that the end card sits at index 1 of the queue.
        if (isImageContents == 0 && endCardImageUrl.isNotBlank()) {
            contentUrls.add(endCardImageUrl)
        }

        // With no URLs no download manager is created, so load later skips its whole download
        // path.
        if (contentUrls.isNotEmpty()) {
            val useInHouseContents = (isInHouseContents == 1)
            downloadManager = AdfurikunAdDownloadManager(dc.`Ǔ_̑ɒ`(-1329437371), useInHouseContents).apply {
                init(
                    getOrCreateDownloadListener(),
                    getMediatorCommon()?.mGetInfo?.adInfo?.adInfoConfig?.inhouseAdEnoughFreeSpace,
                    getMediatorCommon()?.mGetInfo?.adInfo?.adInfoConfig?.inhouseAdMaxCacheCount
                )
            }
        }

        FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)

        mIsSdkInitialized = true
    }

    override fun isPrepared(): Boolean {
        return (inHouseAd != null)
    }

    override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized
    }

    override fun play() {
        super.play()

        inHouseAd?.setupMediaPlayer()
        createViewableChecker()
    }

    override fun resume() {
        inHouseAd?.resume()

        super.resume()
    }

    override fun pause() {
        inHouseAd?.pause()

        super.pause()
    }

    /**
     * Counts this play toward the per-day cap that checkFrequency enforces, before the base class
     * is notified.
     */
    override fun notifyMovieStart() {
        inHouseAd?.movieStart()

        FileUtil.incrementInHouseAdFrequency(mUserAdId)

        super.notifyMovieStart()
    }

    /**
     * Besides resizing the ad, this also resets the main view's layout params when the view
     * exists; setup does the same but only once prepared.
     */
    override fun changeAdSize(width: Int, height: Int) {
        inHouseAd?.run {
            changeAdSize(width, height)

            if (this.mainView != null) {
                this.mainView!!.layoutParams = FrameLayout.LayoutParams(width, height)
            }
        }
    }

    /**
     * Returns true when playbackFrequency is 0, meaning no cap. Otherwise today's formatted date
     * is compared with the stored last impression date. On the same day, playback is allowed only
     * while the stored count is below the cap; for example, cap 3 with count 3 gives false. On a
     * different day the stored date is removed and playback is allowed.
     */
    fun checkFrequency(): Boolean {
        var result = true
        if (playbackFrequency != 0) {
            val today = SimpleDateFormat(dc.`ʏǯǏ`(1425584020), Locale.getDefault()).format(Date()).toString()
            val fileUtil = FileUtil
            if (today == fileUtil.getInHouseAdLastImpDate()) {
                val frequency = fileUtil.getInHouseAdFrequency(mUserAdId)
                    .also {
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1425584068) + it + dc.`Ɏȏ̑̌`(-1716611646) + playbackFrequency)
                    }

                result = (frequency < playbackFrequency)
            } else {
                fileUtil.removeInHouseAdLastImpDate()
            }
        }
        return result
    }

    /**
     * A capped load reports failure at once. Otherwise the queue restarts from index 0, and
     * success or failure is reported when the queue ends. super.load runs only when a download
     * manager exists.
     */
    override fun load() {
        if (!checkFrequency()) {
            notifyLoadFail(AdNetworkError(getAdNetworkKey()))

            LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1425906324))

            return
        }

        downloadManager?.run {
            downloadIndex = 0
            prepareAdList?.clear()
            advanceDownloadQueue()
            super.load()
        }
    }

    override fun setup(width: Int, height: Int) {
        if (isPrepared()) {
            inHouseAd?.run {
                changeAdSize(width, height)

                if (this.mainView != null) {
                    this.mainView!!.layoutParams = FrameLayout.LayoutParams(width, height)
                }
            }
        }
    }

    override fun getNativeAdView(): View? {
        return inHouseAd?.mainView
    }

    /**
     * Returns an empty list when no download manager exists, which makes both load conditions in
     * advanceDownloadQueue fail.
     */
    fun preparedAdList(): ArrayList<File> {
        val result = downloadManager?.existPrepareAdList()
        return result ?: arrayListOf()
    }

    /**
     * Reports a completed playback to the base worker.
     */
    fun finishPlaying() {
        notifyMovieFinish(true)
    }

    /**
     * Always reports the internal error type; the code and message default to 0 and empty.
     */
    fun failedPlaying(errorCode: Int = 0, errorMessage: String = "") {
        notifyMovieFailed(
            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR),
            errorCode,
            errorMessage,
            200
        )
    }

    /**
     * Passes a click through to the base notification.
     */
    fun onClick() {
        notifyClick()
    }

}
