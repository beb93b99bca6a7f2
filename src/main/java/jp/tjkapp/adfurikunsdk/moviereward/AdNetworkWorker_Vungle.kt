/*
 * Adapts the Vungle SDK to the AdNetworkWorker base so the mediation layer can load and play
 * Vungle fullscreen ads. initWorker reads the application id and a placement id from the options,
 * saves an INITIALIZING state, starts the SDK, and sets mIsSdkInitialized once it is ready. loadAd
 * builds an interstitial or rewarded ad based on isInterstitial, attaches a listener and starts
 * loading. The listener forwards Vungle events to the base notify methods, but only for the
 * configured placement. isPrepared and play work on the ad created by the most recent loadAd.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.InitializationListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.xshield.dc

/**
 * adNetworkKey is returned by getAdNetworkKey and is also the key used for saved network state and
 * recorded errors.
 */
open class AdNetworkWorker_Vungle(private val adNetworkKey: String): AdNetworkWorker() {
    /**
     * Set only in initWorker and null until then; isPrepared and play require it, and every
     * listener callback compares incoming events against it.
     */
    private var placementId: String? = null
    /**
     * Each loadAd call replaces this with a new ad object, so isPrepared and play always refer to
     * the latest load.
     */
    private var fullscreenAd: BaseFullscreenAd? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718833798))

        val context = AdfurikunSdk.getAppContext()
        // Without an app context the method returns silently: no state is saved and no failure is
        // reported.
        if (context != null) {
            val applicationId = getOptions()?.getString("application_id")
            // A missing application_id skips this block and reaches the failure report after it.
            if (applicationId != null) {
                placementId = getOptions()?.getString(dc.`ˏ̓ɑ̒`(-2085729298))
                // A null or blank placement stops here, before any state is saved or the SDK is
                // started.
                if (placementId.isNullOrBlank()) {
                    val message = getLogPrefix() + dc.`Ǔ͍̑͑`(-464600520)
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    notifyInitFailure(message)
                    return
                }

                // INITIALIZING is saved before the SDK starts, and both init callbacks later reset
                // it to NOTHING.
                FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)
                AdNetworkSetting.setVungle()

                // When the SDK is already initialized, init is skipped and the worker is marked
                // initialized synchronously.
                if (!VungleAds.isInitialized()) {
                    VungleAds.init(context, applicationId, object : InitializationListener {
                        override fun onSuccess() {
                            mIsSdkInitialized = true
                            FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
                            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ȎɌɌȓ`(-732761241))
                        }

                        // A failed init leaves mIsSdkInitialized false and calls no
                        // notifyInitFailure, so only the log and the reset state show it.
                        override fun onError(vungleError: VungleError) {
                            // 初期化失敗
                            FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
                            LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ǔ_̑ɒ`(-1329244115) + vungleError.localizedMessage)
                        }
                    })
                } else {
                    // すでに初期化されていた場合
                    FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
                    mIsSdkInitialized = true
                }
                // This runs right after init is requested, without waiting for onSuccess or
                // onError.
                mSdkVersion = VungleAds.getSdkVersion()
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʌǒȏ_`(454704457) + mSdkVersion)
                return
            }

            val message = getLogPrefix() + dc.`Ɏȏ̑̌`(-1718834630)
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
            notifyInitFailure(message)
        }
    }

    override fun isPrepared(): Boolean {
        // All three checks must pass; with no ad loaded, canPlayAd yields null, which does not
        // equal true.
        val prepared = placementId != null && VungleAds.isInitialized() && fullscreenAd?.canPlayAd() == true
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + prepared)
        return prepared
    }

    override fun play() {
        super.play()
        // mIsPlaying is set even when canPlayAd is false, and in that case play is never called on
        // the ad.
        if (placementId != null) {
            mIsPlaying = true
            if (fullscreenAd?.canPlayAd() == true) {
                fullscreenAd?.play()
            }
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.VUNGLE)
    }

    override fun isSdkInitialized(): Boolean {
        // Both the worker flag and the SDK's own state must be true.
        return mIsSdkInitialized && VungleAds.isInitialized()
    }

    override fun loadAd() {
        super.loadAd()

        val context = AdfurikunSdk.getAppContext()
        if (context != null) {
            // When isInterstitial is true an InterstitialAd is built, otherwise a RewardedAd. A
            // null placementId becomes an empty string. Each ad gets its own new listener.
            fullscreenAd = if (isInterstitial()) {
                InterstitialAd(context, placementId ?: "").also {
                    it.adListener = createAdListener()
                }
            } else {
                RewardedAd(context, placementId ?: "").also {
                    it.adListener = createAdListener()
                }
            }
            fullscreenAd?.load()
        }
    }

    /**
     * A RewardedAdListener serves both ad types. A callback acts only when baseAd.placementId
     * equals the non-blank placementId; events for any other placement are only logged.
     */
    private fun createAdListener(): RewardedAdListener {
        return object : RewardedAdListener {
            override fun onAdLoaded(baseAd: BaseAd) {
                val placementIdText = dc.`Ǔ_̑ɒ`(-1329225019) + baseAd.placementId
                val creativeIdText = dc.`Ɏȏ̑̌`(-1718836990) + baseAd.creativeId
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`_͔ƌ͑ƒ`(-1835406669) + placementIdText + dc.`ȎɌɌȓ`(-730272209) + creativeIdText)

                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // 広告準備完了
                    notifyPrepareSuccess()
                }
                // The creative id is saved even when the placement does not match.
                saveCreativeId(baseAd.creativeId)
            }

            override fun onAdStart(baseAd: BaseAd) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718834054))

                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // 再生開始
                    handleAdStart()
                }
            }

            override fun onAdImpression(baseAd: BaseAd) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1426003244))
            }

            override fun onAdEnd(baseAd: BaseAd) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1426059004))

                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // Interstitials get no reward event, so finish is reported here. Rewarded ads
                    // report it from onAdRewarded. The order is finish, then close, then
                    // handleAdEnd.
                    if (isInterstitial()) {
                        // 再生完了
                        notifyFinishPlaying()
                    }
                    // 広告終了
                    notifyAdClose()

                    handleAdEnd()
                }
            }

            override fun onAdRewarded(baseAd: BaseAd) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`_͔ƌ͑ƒ`(-1835408317))

                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // 再生完了
                    notifyFinishPlaying()
                }
            }

            override fun onAdClicked(baseAd: BaseAd) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ȎɌɌȓ`(-732762105))
            }

            override fun onAdLeftApplication(baseAd: BaseAd) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1426003060))
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1426002380) + baseAd.placementId)
                LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), adError.toString())
                // For a matching placement, the error is recorded before the load failure is
                // reported.
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    recordAdNetworkError(AdNetworkError(getAdNetworkKey(), adError.code, adError.localizedMessage))
                    notifyLoadFailure(getAdNetworkKey(), adError.code, adError.localizedMessage, true)
                }
            }

            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ǔ͍̑͑`(-464635680) + adError.localizedMessage)

                // A null error message is passed on as an empty string.
                if (!placementId.isNullOrBlank() && placementId == baseAd.placementId) {
                    // 再生失敗
                    notifyFailedPlaying(adError.code, adError.localizedMessage ?: "", errorType = AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
                }
            }
        }
    }
}
