/*
 * Adapts the InMobi banner SDK to the BannerWorker lifecycle. initWorker reads the account and
 * placement id from the worker's options, marks the network as initializing and starts
 * InMobiSdk.init. The init callback sets the worker's initialized flag and resets the stored
 * state. loadBanner builds an InMobiBanner for the saved placement, attaches one shared listener
 * and starts the load. The listener turns load results and clicks into notify calls and sets the
 * prepared flag; play starts viewability tracking, and destroy releases the banner and listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.xshield.dc

class BannerWorker_InMobi(
    private val adNetworkKey: String
) : BannerWorker() {

    /**
     * Replaced on every loadBanner call, returned as the native ad view, and null again after
     * destroy.
     */
    private var banner: InMobiBanner? = null
    /**
     * Built lazily by getListener; destroy clears it, so the next load builds a fresh one.
     */
    private var listener: BannerAdEventListener? = null

    private var appId: String = ""
    /**
     * Parsed from the placement_id option in initWorker, and stays 0 until that succeeds.
     */
    private var placementId: Long = 0

    /**
     * Becomes true once onAdLoadSucceeded has run, and isPrepared reports it.
     */
    private var prepared = false

    override fun getAdNetworkName(): String = "InMobi"
    override fun getAdNetworkKey(): String = adNetworkKey
    override fun getNativeAdView(): View? = banner

    override fun isProvideTestMode(): Boolean = false

    override fun initWorker() {
        AdfurikunSdk.getAppContext()?.apply {
            val placementId = getOptions()?.getString("placement_id")
            val account = getOptions()?.getString(dc.`Ɏȏ̑̌`(-1718894462))

            // A missing or blank value for either option stops initialization here. The failure is
            // reported, no network state is saved, and the fields keep their old values.
            if (account.isNullOrBlank() || placementId.isNullOrBlank()) {
                val errorMsg = logPrefix() + dc.`ʌǒȏ_`(454737529)
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), errorMsg)
                notifyInitFailed(errorMsg)
                return
            }

            FileUtil.saveAdnwState(getAdfurikunAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)
            // toLong throws NumberFormatException if the option is not numeric; for example "abc"
            // fails, while "12345" gives 12345L.
            this@BannerWorker_InMobi.placementId = placementId.toLong()
            this@BannerWorker_InMobi.appId = account

            // The callback may run later. mIsSdkInitialized is set only when error is null, and
            // the stored state goes back to NOTHING in both branches.
            InMobiSdk.init(this, account, null) { error ->
                if (error != null) {
                    val errorMsg = error.message
                    LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), "${dc.`Ɏȏ̑̌`(-1718883582)}${errorMsg}")
                } else {
                    LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`_͔ƌ͑ƒ`(-1835097277))
                    mIsSdkInitialized = true
                }
                FileUtil.saveAdnwState(getAdfurikunAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
            }
            // This runs right after init is started and does not wait for its callback.
            AdNetworkSetting.setInMobi(mIsTestMode)

            mSdkVersion = InMobiSdk.getVersion()
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454704457) + mSdkVersion)
        }
    }

    /**
     * Both checks must pass: the worker's own flag, set in the init callback, and the SDK's own
     * report.
     */
    override fun isSdkReady(): Boolean {
        return mIsSdkInitialized && InMobiSdk.isSDKInitialized()
    }

    // Creates the InMobi banner view sized for banner or rectangle and starts loading it
    override fun loadBanner() {
        AdfurikunSdk.getAppContext()?.apply {
            super.loadBanner()

            // Uses the placementId saved by initWorker, so initialization must run before a load
            // or the id is still 0.
            banner = InMobiBanner(this, placementId)
            banner?.setListener(getListener())

            // A rectangle slot gets 300 by 250, and any other slot gets 320 by 50.
            if (isRectangle()) {
                banner?.setBannerSize(300, 250)
            } else {
                banner?.setBannerSize(320, 50)
            }
            banner?.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
            // The new banner is not prepared until its own onAdLoadSucceeded.
            prepared = false
            banner?.load()
        }
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.INMOBI)
    }

    override fun isPrepared(): Boolean {
        val ret = prepared
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + ret)
        return ret
    }

    override fun play() {
        // Only the first call while the banner is not playing sets playing and creates the
        // viewable checker; later calls do nothing.
        if (banner != null) {
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.ALREADY_PLAYING))
        }
    }

    override fun destroy() {
        // The base class is torn down first, then the SDK banner is destroyed, both references
        // are cleared and the banner no longer counts as prepared.
        super.destroy()
        banner?.destroy()
        banner = null
        listener = null
        prepared = false
    }

    // Creates the banner event listener once and reuses it afterwards
    private fun getListener(): BannerAdEventListener {
        // The same listener is reused across loads until destroy clears it.
        if (listener == null) {
            listener = object : BannerAdEventListener() {
                override fun onAdClicked(inMobiBanner: InMobiBanner, map: Map<Any, Any>?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʏǯǏ`(1426018180))
                    if (map != null) {
                        for (key in map.keys) {
                            val value = map[key]
                            LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${dc.`ȎɌɌȓ`(-732602849)}$value $key")
                        }
                    }
                    notifyClick()
                }

                override fun onAdFetchSuccessful(inMobiBanner: InMobiBanner, info: AdMetaInfo) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329215739))
                }

                override fun onAdImpression(inMobiBanner: InMobiBanner) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732796409))
                }

                override fun onAdLoadFailed(
                    inMobiBanner: InMobiBanner,
                    inMobiAdRequestStatus: InMobiAdRequestStatus
                ) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329216915))
                    // The InMobi status message is forwarded as the load error for this network
                    // key.
                    notifyLoadFail(AdNetworkError(adNetworkKey = adNetworkKey, message = inMobiAdRequestStatus.message))
                }

                override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, info: AdMetaInfo) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329216723))
                    // isBanner picks the banner info type, and any other slot gets the rectangle
                    // type. The placement id is passed as text, so 12345 becomes "12345".
                    val bannerAd: AdfurikunNativeAdInfo = if (isBanner()) {
                        AdfurikunBannerAdInfo(this@BannerWorker_InMobi, adNetworkKey, placementId.toString())
                    } else {
                        AdfurikunRectangleAdInfo(this@BannerWorker_InMobi, adNetworkKey, placementId.toString())
                    }
                    setCreativeId(info.getCreativeID())
                    bannerAd.setMediaTypeStatus("Image")
                    notifyLoadSuccess(bannerAd)
                    // The flag is set after notifyLoadSuccess returns, so code that runs inside
                    // that notification still sees isPrepared as false.
                    prepared = true
                }

                override fun onAdDismissed(inMobiBanner: InMobiBanner) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329202227))
                }

                override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`_͔ƌ͑ƒ`(-1835430469))
                }

                override fun onAdFetchFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718827918))
                }

                override fun onRequestPayloadCreated(payload: ByteArray?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454930929))
                }

                override fun onRequestPayloadCreationFailed(status: InMobiAdRequestStatus) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʏǯǏ`(1426029356))
                }

                override fun onRewardsUnlocked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "Ad rewards unlocked!")
                    for (key in map.keys) {
                        val value = map[key]
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${dc.`Ǔ_̑ɒ`(-1329412491)}$value $key")
                    }
                }

                override fun onUserLeftApplication(inMobiBanner: InMobiBanner) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718825566))
                }
            }
        }
        // listener was assigned above whenever it was null, so the cast returns the stored
        // instance.
        return listener as BannerAdEventListener
    }
}
