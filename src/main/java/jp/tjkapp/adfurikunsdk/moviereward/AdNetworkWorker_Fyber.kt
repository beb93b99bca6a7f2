/*
 * Connects the Inneractive marketplace SDK to the AdNetworkWorker base class. initWorker reads
 * app_id and placement_id from the options, starts the SDK and stores the placement. loadAd builds
 * an ad spot with a fullscreen unit controller and a video content controller, then requests an ad
 * for that placement. play attaches listeners and shows the unit on the current activity.
 * Listeners are created lazily and cached, and they turn SDK callbacks into base-class
 * notifications. releaseAd destroys the spot and drops every cached object, so each dismissal
 * needs a fresh loadAd before the next play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.fyber.inneractive.sdk.external.VideoContentListener
import com.xshield.dc

/**
 * adNetworkKey is fixed per instance; it is returned by getAdNetworkKey and passed along with
 * load-failure reports.
 */
internal open class AdNetworkWorker_Fyber(private val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Stays null until loadAd and goes back to null in releaseAd, so isPrepared reports false
     * after a dismissal or destroy.
     */
    private var adSpot: InneractiveAdSpot? = null
    /**
     * Kept outside the unit controller so that play can attach the video listener and releaseAd
     * can destroy it.
     */
    private var videoContentController: InneractiveFullscreenVideoContentController? = null

    /**
     * These four listeners are cached here; releaseAd nulls them, so the getters build new objects
     * for the next ad.
     */
    private var spotRequestListener: InneractiveAdSpot.RequestListener? = null
    private var fullscreenEventsListener: InneractiveFullscreenAdEventsListener? = null
    private var videoContentListener: VideoContentListener? = null
    private var rewardedListener: InneractiveFullScreenAdRewardedListener? = null
    /**
     * Stays empty until initWorker finds both required options non-blank; loadAd requests with
     * whatever value it holds.
     */
    private var placementId = ""

    private fun getEventsListener(): InneractiveFullscreenAdEventsListener? {
        if (fullscreenEventsListener == null) {
            fullscreenEventsListener = object : InneractiveFullscreenAdEventsListener {

                override fun onAdEnteredErrorState(ad: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
                    // Only logged; no base-class notification is sent for this state.
                    LogUtil.d("adfurikun", logPrefix() + dc.`Ǔ͍̑͑`(-464974680) + ad?.requestedSpotId + dc.`Ǔ͍̑͑`(-462083896) + error?.message)
                }
                override fun onAdImpression(ad: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454746121) + ad?.requestedSpotId)
                    // Impression is reported as soon as the SDK signals it, independent of
                    // completion or dismissal.
                    notifyImpression()
                }
                override fun onAdClicked(ad: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ͍̑͑`(-464975688) + ad?.requestedSpotId)
                }
                override fun onAdWillOpenExternalApp(ad: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ɏȏ̑̌`(-1718903886) + ad?.requestedSpotId)
                }
                override fun onAdWillCloseInternalBrowser(ad: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732613185) + ad?.requestedSpotId)
                }
                override fun onAdDismissed(ad: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2086046554) + ad?.requestedSpotId)
                    // Non-video ads have no completion callback, so finish playing on dismissal
                    ad?.adContent?.let {
                        if (!it.isVideoAd) {
                            notifyFinishPlaying()
                        }
                    }
                    // The order is: finish (non-video only), close notification, onAdClosed, then
                    // releaseAd. The base class is told of the close before the spot and
                    // controllers are destroyed.
                    notifyAdClose()
                    onAdClosed()
                    releaseAd()
                }

            }
        }
        return fullscreenEventsListener
    }

    /**
     * The listener is attached to the spot in loadAd and is the only path to prepare success or
     * load failure.
     */
    private fun getSpotRequestListener(): InneractiveAdSpot.RequestListener? {
        if (spotRequestListener == null) {
            spotRequestListener = object : InneractiveAdSpot.RequestListener {

                override fun onInneractiveSuccessfulAdRequest(ad: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732607417) + ad?.requestedSpotId)
                    // Success only notifies the base class; readiness is checked again later
                    // through adSpot.isReady in isPrepared.
                    notifyPrepareSuccess()
                }
                override fun onInneractiveFailedAdRequest(ad: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ͍̑͑`(-464946664) + ad?.requestedSpotId + dc.`ȎɌɌȓ`(-732607233) + errorCode?.name)

                    // Failure is reported with code 0 and the error code's name, which is null
                    // when the SDK passes no error code.
                    sendLoadFail(getAdNetworkKey(), 0, errorCode?.name, true)
                    notifyLoadError(AdNetworkError(getAdNetworkKey(), errorMsg = errorCode?.name))
                }
            }
        }
        return spotRequestListener
    }

    /**
     * The rewarded callback only logs. Completion reaches the base class through the video
     * listener or the dismissal handler instead.
     */
    private fun getRewardedListener(): InneractiveFullScreenAdRewardedListener? {
        if (rewardedListener == null) {
            rewardedListener = InneractiveFullScreenAdRewardedListener {
                LogUtil.d("adfurikun", logPrefix() + dc.`Ǔ͍̑͑`(-464946000) + it?.requestedSpotId)
            }
        }
        return rewardedListener
    }

    private fun getVideoContentListener(): VideoContentListener? {
        if (videoContentListener == null) {
            videoContentListener = object : VideoContentListener {
                override fun onCompleted() {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ͍̑͑`(-464945472))
                    // Video ads report finish here; the dismissal handler skips the finish call
                    // for them because isVideoAd is true.
                    notifyFinishPlaying()
                }

                override fun onPlayerError() {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ȎɌɌȓ`(-732607633))
                    // Any player error maps to INTERNAL_ERROR with zeroed numeric fields and no
                    // message.
                    notifyFailedPlaying(0, null, 0, AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
                }

                override fun onProgress(totalDurationInMsec: Int, positionInMsec: Int) {
                    // nop
                }
            }
        }
        return videoContentListener
    }

    /**
     * The video controller is destroyed before the spot that holds it. All references are cleared
     * so a later play or isPrepared sees nothing stale.
     */
    private fun releaseAd() {
        videoContentController?.destroy()
        videoContentController = null
        adSpot?.destroy()
        adSpot = null
        spotRequestListener = null
        fullscreenEventsListener = null
        videoContentListener = null
        rewardedListener = null
    }

    /**
     * The mute flag is set on InneractiveAdManager as a whole. Sound values other than ENABLE and
     * DISABLE leave the SDK's current setting untouched.
     */
    private fun updateMuteState() {
        when (AdfurikunMovieOptions.getSoundStatus()) {
            AdfurikunSdk.Sound.ENABLE -> InneractiveAdManager.setMuteVideo(false)
            AdfurikunSdk.Sound.DISABLE -> InneractiveAdManager.setMuteVideo(true)
            else -> {}
        }
    }

    /**
     * The base-class cleanup runs first, then the SDK objects are released.
     */
    override fun destroy() {
        super.destroy()
        releaseAd()
    }

    override fun getAdNetworkKey(): String = adNetworkKey
    override fun getAdNetworkName(): String = "Fyber"
    override fun isProvideTestMode(): Boolean = false

    /**
     * If no app context is available, nothing happens, not even an init failure notification.
     */
    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`Ǔ_̑ɒ`(-1329402099))

        AdfurikunSdk.getAppContext()?.let { context ->
            val appId = getOptions()?.getString("app_id") ?: ""
            val placement = getOptions()?.getString("placement_id") ?: ""
            // Both IDs must be non-blank; for example, a blank placement_id leads to
            // notifyInitFail and leaves placementId empty.
            if (appId.isNotBlank() && placement.isNotBlank()) {
                // INITIALIZING is saved, and NOTHING is saved as soon as initialize returns,
                // without waiting for the callback.
                FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)
                placementId = placement

                AdNetworkSetting.setFyber()
                InneractiveAdManager.initialize(context, appId, OnFyberMarketplaceInitializedListener {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454726073) + it.name)
                    // The flag is set for any status the callback reports; the status name is only
                    // logged.
                    mIsSdkInitialized = true
                })
                // The version is read right after the initialize call and is kept in the
                // base-class field.
                mSdkVersion = InneractiveAdManager.getVersion()
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ʌǒȏ_`(454704457) + mSdkVersion)
                FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
            } else {
                val errorMsg = logPrefix() + dc.`ˏ̓ɑ̒`(-2086073434)
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), errorMsg)
                notifyInitFail(errorMsg)
            }
        }
    }

    /**
     * Parameter validation is delegated entirely to the shared setting helper for this network.
     */
    override fun isCheckParams(options: Bundle?): Boolean = AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FYBER)

    /**
     * Each call destroys the previous spot and video controller and creates new ones. The video
     * content controller is nested in the unit controller, which is added to the spot.
     */
    override fun loadAd() {
        videoContentController?.destroy()
        adSpot?.destroy()
        adSpot = InneractiveAdSpotManager.get().createSpot()

        val unitController = InneractiveFullscreenUnitController()
        videoContentController = InneractiveFullscreenVideoContentController()
        unitController.addContentController(videoContentController)

        adSpot?.let {
            // super.loadAd runs only when the spot manager returned a spot.
            super.loadAd()

            it.addUnitController(unitController)
            it.setRequestListener(getSpotRequestListener())

            // The request uses the placement stored by initWorker, so initWorker must succeed
            // before loadAd.
            val request = InneractiveAdRequest(placementId)
            it.requestAd(request)
        }
    }

    override fun isPrepared(): Boolean {
        // A null spot, either before loadAd or after release, counts as not prepared.
        val prepared = adSpot?.isReady ?: false
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), logPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + prepared)
        return prepared
    }

    override fun isSdkInitialized(): Boolean = mIsSdkInitialized

    /**
     * Without a current activity, or when the selected unit controller is not a fullscreen one,
     * only super.play runs and mIsPlaying stays unchanged.
     */
    override fun play() {
        super.play()

        AdfurikunSdk.getCurrentActivity()?.let {
            (adSpot?.selectedUnitController as? InneractiveFullscreenUnitController)?.let { unitController ->
                unitController.setEventsListener(getEventsListener())
                // The rewarded listener is attached only for reward ads.
                if (isRewardAd()) {
                    unitController.setRewardedListener(getRewardedListener())
                }

                videoContentController?.setEventsListener(getVideoContentListener())
                // Mute is applied just before show, so the sound option current at play time takes
                // effect.
                updateMuteState()

                unitController.show(it)

                // mIsPlaying is set only after show has been called on the unit controller.
                mIsPlaying = true
            }
        }
    }
}
