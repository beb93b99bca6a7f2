/*
 * Connects the Five SDK's native ad to the NativeAdWorker contract. initWorker reads the app id
 * from the options, sets up the shared Five SDK once, and marks the worker as initialized. loadAd
 * posts loadNativeAd to the main thread, which builds a FiveAdNative, runs the base load step,
 * attaches the cached listeners and starts an async load. The load listener wraps the ad in a
 * native or rectangle info object and reports success or failure. The view listener turns playback
 * events into click, impression, movie start and movie finish notifications, and destroy drops the
 * ad and listeners so a later load builds fresh ones.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle
import android.view.View
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdState
import com.five_corp.ad.FiveAdViewEventListener
import com.xshield.dc
import java.util.EnumSet

class NativeAdWorker_FiveCustom(private val adNetworkKey: String): NativeAdWorker() {

    /**
     * Set by initWorker. loadAd does nothing while it is null or blank, and loadNativeAd passes it
     * to each new FiveAdNative.
     */
    private var appId: String? = null
    /**
     * Replaced on each main-thread load. Its state decides whether loadAd starts another load and
     * what isPrepared returns.
     */
    private var nativeAd: FiveAdNative? = null
    /**
     * Built on first use by getLoadListener and reused until destroy clears it.
     */
    private var loadListener: FiveAdLoadListener? = null
    private var viewEventListener: FiveAdViewEventListener? = null

    override fun getAdNetworkKey(): String = adNetworkKey
    override fun getAdNetworkName() = "FiveCustom"
    override fun isProvideTestMode() = true

    override fun changeAdSize(width: Int, height: Int) {}
    override fun play() {}
    override fun getNativeAdView(): View? = null

    /**
     * Both flags must hold, so this is false while the process-wide Five SDK is not initialized,
     * even if this worker set its own flag.
     */
    protected override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized && FiveAd.isInitialized()
    }

    override fun initWorker() {
        val tag = dc.`_͔ƌ͑ƒ`(-1835248373)
        LogUtil.d(tag, logPrefix() + dc.ȎɌɌȓ(-732581513))

        val context: Context? = AdfurikunSdk.getAppContext()
        // With no app context nothing happens at all: no failure notice and no extra options.
        context?.let { appContext ->
            getOptions()?.getString("app_id")?.let { appId ->
                getOptions()?.getString(dc.ʏǯǏ(1425547644)).let {
                    this.appId = it
                    if (!it.isNullOrBlank()) {
                        // The state is saved as INITIALIZING before SDK setup and as NOTHING after
                        // it, so it stays INITIALIZING if setup throws.
                        FileUtil.saveAdnwState(getAdfurikunAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)

                        // The SDK is shared by the process, so only the first worker configures
                        // and initializes it. Later workers skip this block and keep that first
                        // configuration.
                        if (!FiveAd.isInitialized()) {
                            // The config is built from the app_id option, not from this.appId.
                            val fiveConfig = FiveAdConfig(appId)
                            fiveConfig.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                            AdNetworkSetting.setFive(fiveConfig, mIsTestMode)
                            FiveAd.initialize(appContext, fiveConfig)
                        }

                        mIsSdkInitialized = true
                        mSdkVersion = FiveAd.getSingleton().getVersion().toString()

                        LogUtil.d(tag, logPrefix() + dc.ʌǒȏ_(454704457) + mSdkVersion)

                        FileUtil.saveAdnwState(getAdfurikunAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
                    } else {
                        val message = logPrefix() + dc.`ˏ̓ɑ̒`(-2086047490)
                        LogUtil.e(tag, message)
                        notifyInitFail(message)
                    }
                }
            } ?: run {
                val message = logPrefix() + dc.`_͔ƌ͑ƒ`(-1835082597)
                LogUtil.e(tag, message)
                notifyInitFail(message)
            }

            // Extra options are applied whenever a context exists, even after an init failure.
            applyExtraOption(getOptions()?.getString(dc.ȎɌɌȓ(-730069641)))
        }
    }

    override fun destroy() {
        super.destroy()
        // With the listeners cleared, the getters build new ones on the next load.
        nativeAd = null
        loadListener = null
        viewEventListener = null
    }

    override fun isCheckParams(options: Bundle?) = AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FIVE)

    protected override fun loadAd() {
        if (appId.isNullOrBlank()) {
            return
        }

        // A null ad counts as NOT_LOADED, so the first call goes on to load, while an ad that is
        // LOADING or LOADED is not restarted.
        val state = nativeAd?.state ?: FiveAdState.NOT_LOADED
        if (state != FiveAdState.LOADING && state != FiveAdState.LOADED) {
            try {
                // The load runs on the main thread. A null handler skips it, and any exception
                // from posting is ignored.
                AdfurikunSdk.getMainThreadHandler()?.post { loadNativeAd(this) }
            } catch (e: Exception) {
            }
        }
    }

    override fun isPrepared(): Boolean {
        // True only once the current ad reports LOADED, and false while nativeAd is null.
        val isPrepared = nativeAd?.state == FiveAdState.LOADED
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + isPrepared)
        return isPrepared
    }

    /**
     * The elvis with also caches the first listener built, so every later ad shares that one
     * instance until destroy.
     */
    private fun getViewEventListener() = viewEventListener ?: object: FiveAdViewEventListener {
        override fun onFiveAdClick(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2085823810))
            notifyClick()
        }

        override fun onFiveAdClose(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2085823370))
        }

        override fun onFiveAdImpression(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.ȎɌɌȓ(-732916897))
            // An impression starts the viewability check instead of being reported directly.
            createViewableChecker()
        }

        override fun onFiveAdPause(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329120635))
        }

        override fun onFiveAdRecover(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329134515))
        }

        override fun onFiveAdReplay(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718745142))
            setReplayed(true)
        }

        override fun onFiveAdResume(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718745926))
        }

        override fun onFiveAdStall(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ͍̑͑`(-464740768))
        }

        override fun onFiveAdStart(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`_͔ƌ͑ƒ`(-1835317197) + adInterface.slotId)
            // Movie start and movie finish are reported only while movie notifications are not
            // disabled.
            if (!isMovieNotifyDisabled()) {
                notifyMovieStart()
            }
        }

        override fun onFiveAdViewError(adInterface: FiveAdInterface, adErrorCode: FiveAdErrorCode) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.ʌǒȏ_(455048777) + adInterface.slotId + dc.ȎɌɌȓ(-732626921) + adErrorCode.value)
            // A playback error is sent as a load failure with the SDK error code, but it does not
            // call notifyLoadFail.
            sendLoadFail(getAdNetworkKey(), adErrorCode.value)
        }

        override fun onFiveAdViewThrough(adInterface: FiveAdInterface) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.ʏǯǏ(1425914276))
            if (!isMovieNotifyDisabled()) {
                notifyMovieFinish(true)
            }
        }
    }.also { viewEventListener = it }

    private fun getLoadListener() = loadListener ?: object: FiveAdLoadListener {
        override fun onFiveAdLoad(adInterface: FiveAdInterface) {
            val slotId = adInterface.slotId
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718899582) + slotId)

            // Native mode builds an AdfurikunNativeAdInfo, and any other mode builds a rectangle
            // info. Both wrap the worker's nativeAd field in FiveParts.
            if (isNativeAdMode()) {
                AdfurikunNativeAdInfo(this@NativeAdWorker_FiveCustom, getAdNetworkKey(), slotId, FiveParts(this@NativeAdWorker_FiveCustom, null, nativeAd)).let {
                    // The media type label comes from the creative type: MOVIE gives Movie, IMAGE
                    // gives Image, and anything else gives Unknown.
                    adInterface.creativeType.let { creativeType ->
                        when (creativeType) {
                            CreativeType.MOVIE -> "Movie"
                            CreativeType.IMAGE -> "Image"
                            else -> "Unknown"
                        }
                    }.let { mediaType ->
                        it.setMediaTypeStatus(mediaType)
                    }

                    notifyLoadSuccess(it)
                }
            } else {
                AdfurikunRectangleAdInfo(this@NativeAdWorker_FiveCustom, getAdNetworkKey(), slotId, FiveParts(this@NativeAdWorker_FiveCustom, null, nativeAd)).let {
                    notifyLoadSuccess(it)
                }
            }
        }

        override fun onFiveAdLoadError(adInterface: FiveAdInterface, adErrorCode: FiveAdErrorCode) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329419971) + adInterface.slotId + dc.ȎɌɌȓ(-732607233) + adErrorCode.value)
            // An error counts only while the ad is not LOADED. For example, an error arriving
            // after a successful load sends nothing.
            if (nativeAd?.state != FiveAdState.LOADED) {
                sendLoadFail(getAdNetworkKey(), adErrorCode.value)
                notifyLoadFail(AdNetworkError(getAdNetworkKey(), adErrorCode.value))
            }
        }
    }.also { loadListener = it }

    // Runs on the main thread: creates the native ad and starts loading it.
    private fun loadNativeAd(worker: NativeAdWorker_FiveCustom) {
        // Without an app context no ad is created, and nativeAd keeps its previous value.
        AdfurikunSdk.getAppContext()?.let {
            val fiveAdNative = FiveAdNative(it, worker.appId)
            worker.nativeAd = fiveAdNative
            // The base load step runs after nativeAd is replaced and before the listeners are
            // attached.
            super.loadAd()
            // Both listeners are set before loadAdAsync starts the load.
            fiveAdNative.setLoadListener(worker.getLoadListener())
            fiveAdNative.setViewEventListener(worker.getViewEventListener())
            fiveAdNative.loadAdAsync()
        }
    }

}
