/*
 * Connects the Vungle SDK to the BannerWorker flow. initWorker reads the application and placement
 * options, records the network state as initializing, and starts the Vungle SDK once. After that,
 * isReadyToLoad reports true. loadBanner builds a VungleBannerView in MREC or standard banner
 * size, and its listener turns SDK callbacks into load-success, load-fail, click and movie-failed
 * notifications on the base class. isPrepared needs both the view and the isLoaded flag, which
 * only onAdLoaded sets, and play acts only once both hold. destroy finishes the ad and drops the
 * listener and the view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError
import com.xshield.dc

internal class BannerWorker_Vungle(
    private val adNetworkKey: String
): BannerWorker() {
    /**
     * Set right after load() starts, so it can be non-null before any ad has arrived; isPrepared
     * therefore pairs it with isLoaded.
     */
    private var bannerView: VungleBannerView? = null
    /**
     * Read from the options in initWorker; while it is null, loadBanner does nothing.
     */
    private var placementId: String? = null
    /**
     * Set true only by onAdLoaded and never reset in this class.
     */
    private var isLoaded = false

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732581513)}")

        AdfurikunSdk.appContext?.let { c ->
            val applicationId = getOptions()?.getString("application_id") ?:run {
                val msg = "${logPrefix()}${dc.`Ɏȏ̑̌`(-1718834630)}"
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), msg)
                notifyInitFail(msg)
                return
            }
            placementId = getOptions()?.getString(dc.`ˏ̓ɑ̒`(-2085729298))
            // Blank IDs are rejected as well as missing ones, so loadBanner never builds a view
            // from an empty placement.
            if (placementId.isNullOrBlank()) {
                val msg = "${logPrefix()}${dc.`Ǔ͍̑͑`(-464600520)}"
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), msg)
                notifyInitFail(msg)
                return
            }

            // Saved before the SDK call; both init callbacks and the already-initialized branch
            // set it back to NOTHING.
            FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.INITIALIZING)

            AdNetworkSetting.setVungle()

            // Only the first worker starts the SDK; later workers find it initialized and mark
            // themselves ready at once.
            if (!VungleAds.isInitialized()) {
                VungleAds.init(c, applicationId, object : InitializationListener {
                    override fun onSuccess() {
                        // Only success sets this flag; onError leaves it false, so isReadyToLoad
                        // keeps returning false.
                        mIsSdkInitialized = true

                        FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)

                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732761241)}")
                    }

                    override fun onError(vungleError: VungleError) {
                        FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)

                        LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ǔ_̑ɒ`(-1329244115)}${vungleError.localizedMessage}")
                    }
                })
                // Read right after init is called, without waiting for either callback.
                mSdkVersion = VungleAds.getSdkVersion()
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ʌǒȏ_`(454704457)}${mSdkVersion}")
            }
            else {
                FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)

                mIsSdkInitialized = true
            }

        }
    }

    override fun isReadyToLoad(): Boolean {

        // This worker's flag and the SDK's own state must both hold, so a failed init blocks
        // loading.
        return mIsSdkInitialized && VungleAds.isInitialized()
    }

    override fun loadBanner() {
        // Without a placement ID from initWorker, no load is attempted and no notification is
        // sent.
        placementId?.let { id ->
            super.loadBanner()

            AdfurikunSdk.appContext?.let { c ->
                val view = VungleBannerView(c, placementId ?: "", getAdSize())
                view.adListener = object : BannerAdListener {
                    override fun onAdClicked(baseAd: BaseAd) {
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732719089)}")

                        notifyClick()
                    }

                    override fun onAdEnd(baseAd: BaseAd) {}

                    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                        // The loading flag is cleared before the failure is recorded and reported.
                        mIsLoading = false

                        LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ʏǯǏ`(1425966804)}${baseAd.placementId}")
                        LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), "${adError}")

                        recordLoadError(adNetworkKey, adError.code, adError.localizedMessage)

                        notifyLoadFail(AdNetworkError(adNetworkKey))
                    }

                    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                        notifyMovieFailed(
                            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR),
                            adError.code,
                            adError.errorMessage
                        )
                    }

                    override fun onAdImpression(baseAd: BaseAd) {}

                    override fun onAdLeftApplication(baseAd: BaseAd) {
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ǔ_̑ɒ`(-1329316595)}")
                    }

                    override fun onAdLoaded(baseAd: BaseAd) {
                        mIsLoading = false
                        isLoaded = true

                        // Rectangle slots get AdfurikunRectangleAdInfo and others get
                        // AdfurikunBannerAdInfo; both carry the placement ID captured by the outer
                        // let.
                        val nativeAdInfo = if (isRectangle()) {
                            AdfurikunRectangleAdInfo(this@BannerWorker_Vungle, adNetworkKey, id)
                        } else {
                            AdfurikunBannerAdInfo(this@BannerWorker_Vungle, adNetworkKey, id)
                        }

                        nativeAdInfo.mediaTypeStatus = dc.`ʌǒȏ_`(455469505)
                        notifyLoadSuccess(nativeAdInfo)

                        val placementTxt = "${dc.`Ǔ_̑ɒ`(-1329225019)}${baseAd.placementId}"
                        val creativeTxt = "${dc.`Ɏȏ̑̌`(-1718836990)}${baseAd.creativeId}"
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732720009)}${placementTxt}${dc.`ȎɌɌȓ`(-730272209)}${creativeTxt}")

                        // The creative ID goes to the base class only after success has been
                        // notified.
                        updateCreativeId(baseAd.creativeId)
                    }

                    override fun onAdStart(baseAd: BaseAd) {}
                }
                // load() only starts the request; the listener callbacks above arrive later.
                view.load()
                bannerView = view
            }
        }
    }

    /**
     * The same isRectangle check picks the ad info type in onAdLoaded, so size and info type
     * always agree.
     */
    private fun getAdSize() = if (isRectangle()) {
        VungleAdSize.MREC
    } else {
        VungleAdSize.BANNER
    }

    override fun destroy() {
        super.destroy()

        // finishAd runs while the listener is still attached. Dropping the view afterwards makes
        // isPrepared return false.
        bannerView?.finishAd()
        bannerView?.adListener = null
        bannerView = null
    }

    override fun isCheckParams(options: Bundle?): Boolean {

        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.VUNGLE)
    }

    override fun getAdNetworkName() = "Vungle"

    override fun getAdNetworkKey() = adNetworkKey

    override fun getNativeAdView() = bannerView

    /**
     * True only when a view exists and onAdLoaded has fired; the result is logged on every call.
     */
    override fun isPrepared() = (bannerView != null && isLoaded).also {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2086043186)}${it}")
    }

    override fun isProvideTestMode() = false

    override fun play() {
        // Repeated calls while playing do nothing; only the first call flags playback and starts
        // the viewability checker.
        if (isPrepared()) {
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.ALREADY_PLAYING))
        }
    }
}
