/*
 * Adapts the Five native ad SDK to the LightAdWorker lifecycle. initWorker reads options,
 * initialises FiveAd once per process and records the network state. loadAd then posts loadFiveAd
 * to the main thread, which builds a FiveAdNative, attaches cached listeners and starts an
 * asynchronous load. The load listener sets the loaded flag and reports success as native or
 * rectangle info. The event listener clears the flag on impression and forwards click, play,
 * view-through and view errors to the base class. The flag therefore controls both isPrepared and
 * whether a new load may start.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdNativeEventListener
import com.xshield.dc

class LightAdWorker_FiveCustom(override val adNetworkKey: String) : LightAdWorker() {

    /**
     * Replaced on every loadFiveAd call and set to null by destroy.
     */
    private var fiveAdNative: FiveAdNative? = null
    /**
     * Both listeners are created once, reused across loads, cleared in destroy and recreated on
     * the next load.
     */
    private var loadListener: FiveAdLoadListener? = null
    private var eventListener: FiveAdNativeEventListener? = null

    /**
     * Holds the option read as mediaId, not the app_id option; loadAd and FiveAdNative both depend
     * on it.
     */
    private var appId: String? = null
    /**
     * True from a successful load until an impression or a load error.
     */
    private var loaded: Boolean = false

    /***********************************************
     * From LightAdWorker implements
     ***********************************************/

    override fun getAdNetworkName(): String {
        return "FiveCustom"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732581513))
        AdfurikunSdk.getAppContext()?.let { context ->
            val lAppId = getOptions()?.getString("app_id")
            // Without app_id nothing is initialised and mIsSdkInitialized stays false, but appKey
            // is still read below.
            if (lAppId != null) {
                val mediaId = getOptions()?.getString(dc.`ʏǯǏ`(1425547644))
                // Assigned before the blank check, so a blank mediaId is stored and loadAd will
                // then skip every load.
                appId = mediaId

                if (!mediaId.isNullOrBlank()) {
                    FileUtil.saveAdnwState(getAdfurikunAppId(), adNetworkKey, FileUtil.AdnwState.INITIALIZING)
                    // FiveAd initialisation is process-wide. If it is already initialised, this
                    // worker's config and test-mode setting are not applied, and mSdkVersion is
                    // not set here.
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(lAppId)

                        AdNetworkSetting.setFive(config, mIsTestMode)

                        FiveAd.initialize(context, config)

                        mSdkVersion = FiveAd.getSdkSemanticVersion()
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454704457) + mSdkVersion)
                    }
                    // Set even when another caller initialised FiveAd, followed by a reset of the
                    // recorded state from INITIALIZING to NOTHING.
                    mIsSdkInitialized = true
                    FileUtil.saveAdnwState(getAdfurikunAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)
                } else {
                    LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2086047490))
                }
            } else {
                LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`_͔ƌ͑ƒ`(-1835082597))
            }
            appKey = getOptions()?.getString(dc.`ȎɌɌȓ`(-730069641))
        }
    }

    override fun isSdkReady(): Boolean {
        // Both the worker's own flag and FiveAd's global state must be true.
        return mIsSdkInitialized && FiveAd.isInitialized()
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FIVE)
    }

    override fun loadAd() {
        AdfurikunSdk.getCurrentActivity()?.run {
            // A non-null current activity only acts as a gate. A load is skipped while an
            // unconsumed ad is loaded, which keeps its FiveAdNative from being replaced.
            if (!appId.isNullOrBlank() && !loaded) {
                try {
                    // With no main-thread handler, nothing is posted and no failure is reported.
                    // The catch only covers posting, not loadFiveAd, which runs later.
                    AdfurikunSdk.getMainThreadHandler()?.post {
                        loadFiveAd(this@LightAdWorker_FiveCustom)
                    }
                } catch (e: Exception) {
                    notifyLoadFail(AdNetworkError(adNetworkKey))
                }
            }
        }
    }

    override fun play() {
    }

    override fun getAdView(): View? = null

    override fun isPrepared(): Boolean {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + loaded)
        return loaded
    }

    override fun changeAdSize(width: Int, height: Int) { }

    override fun destroy() {
        // The base class is destroyed first; then the references are dropped so the old native ad
        // and listeners are not reused.
        super.destroy()

        fiveAdNative = null
        loadListener = null
        eventListener = null
    }

    override fun resume() {
        super.resume()

        // The viewable checker runs only between resume and pause, and it is stopped before the
        // base pause runs.
        startViewableChecker()
    }

    override fun pause() {
        stopViewableChecker()

        super.pause()
    }

    /***********************************************
     * implement methods
     ***********************************************/

    private fun getLoadListener(): FiveAdLoadListener? {
        if (loadListener == null) {
            loadListener = object : FiveAdLoadListener {
                override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                    val slotId = fiveAdInterface.slotId

                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718899582) + slotId)

                    // Set before notifying, so isPrepared already returns true when success
                    // listeners run.
                    loaded = true

                    // The wrapper type depends on isNativeAdType; both wrap the fiveAdNative that
                    // is current when this load finishes.
                    if (isNativeAdType()) {
                        val nativeAdInfo = AdfurikunNativeAdInfo(null, adNetworkKey, slotId,
                                FiveParts(null, this@LightAdWorker_FiveCustom, fiveAdNative))
                        // The creative type is reported as "Image", "Movie" or "Unknown".
                        nativeAdInfo.mediaTypeStatus = when (fiveAdInterface.creativeType) {
                            CreativeType.IMAGE -> {
                                "Image"
                            }
                            CreativeType.MOVIE -> {
                                "Movie"
                            }
                            else -> {
                                "Unknown"
                            }
                        }
                        notifyLoadSuccess(nativeAdInfo)
                    } else {
                        val rectangleInfo = AdfurikunRectangleAdInfo(null, adNetworkKey,
                                slotId, FiveParts(null, this@LightAdWorker_FiveCustom, fiveAdNative))
                        notifyLoadSuccess(rectangleInfo)
                    }
                }

                override fun onFiveAdLoadError(fiveAdInterface: FiveAdInterface, fiveAdErrorCode: FiveAdErrorCode) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329419971) +
                            fiveAdInterface.slotId + dc.`ȎɌɌȓ`(-732607233) + fiveAdErrorCode.value)
                    // Reported first, then loaded is cleared so a later loadAd may retry.
                    notifyLoadFail(AdNetworkError(adNetworkKey, fiveAdErrorCode.value))
                    loaded = false
                }
            }
        }
        return loadListener
    }

    private fun getEventListener(): FiveAdNativeEventListener? {
        if (eventListener == null) {
            eventListener = object : FiveAdNativeEventListener {
                override fun onImpression(fiveAdNative: FiveAdNative) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732736657))
                    // An impression consumes the ad: viewability tracking starts and loaded drops,
                    // so the next loadAd fetches a new ad.
                    createViewableChecker()
                    loaded = false
                }

                override fun onRemove(fiveAdNative: FiveAdNative) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732729449))
                }

                override fun onClick(fiveAdNative: FiveAdNative) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732736937))
                    notifyClick()
                }

                override fun onViewError(fiveAdNative: FiveAdNative, fiveAdErrorCode: FiveAdErrorCode) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454867769) +
                            fiveAdNative.slotId + dc.`ȎɌɌȓ`(-732626921) + fiveAdErrorCode.value)
                    // View errors use the same failure path as load errors but leave loaded
                    // unchanged.
                    notifyLoadFail(AdNetworkError(adNetworkKey, fiveAdErrorCode.value))
                }

                override fun onViewThrough(fiveAdNative: FiveAdNative) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718762918))
                    setViewThrough(true)
                }

                override fun onPlay(fiveAdNative: FiveAdNative) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`_͔ƌ͑ƒ`(-1835496093))
                    notifyStart()
                }

                override fun onPause(fiveAdNative: FiveAdNative) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329267851))
                }
            }
        }

        return eventListener
    }

    private fun loadFiveAd(adWorker: LightAdWorker_FiveCustom) {
        AdfurikunSdk.getAppContext()?.run {
            // A new native ad is built for the stored appId on each call, and the previous
            // instance is dropped.
            adWorker.fiveAdNative = FiveAdNative(this, adWorker.appId)
            adWorker.getLoadListener()?.run {
                // The non-null assertion holds because the field was assigned just above on this
                // same main-thread call.
                adWorker.fiveAdNative!!.setLoadListener(this)
            }
            adWorker.getEventListener()?.run {
                adWorker.fiveAdNative!!.setEventListener(this)
            }

            // The outcome arrives later through the load listener's success or error callback.
            adWorker.fiveAdNative!!.loadAdAsync()
        }
    }
}
