/*
 * Connects the Maio SDK's rewarded and interstitial ads to the shared ad-network worker lifecycle.
 * The flow is initWorker, then loadAd, then isPrepared, then play. initWorker reads the media ID
 * and marks the worker initialized. loadAd asks Maio for an ad and hands it a lazily built load
 * callback, which stores the loaded ad and reports success or failure. play shows that stored ad
 * with a show callback whose open, reward, close and failure events become base-class
 * notifications. isInterstitial() decides which of the two parallel field sets and callback
 * families each step uses.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.xshield.dc

import jp.maio.sdk.android.v2.Version
import jp.maio.sdk.android.v2.interstitial.IInterstitialLoadCallback
import jp.maio.sdk.android.v2.interstitial.IInterstitialShowCallback
import jp.maio.sdk.android.v2.interstitial.Interstitial
import jp.maio.sdk.android.v2.request.MaioRequest
import jp.maio.sdk.android.v2.rewarddata.RewardData
import jp.maio.sdk.android.v2.rewarded.IRewardedLoadCallback
import jp.maio.sdk.android.v2.rewarded.IRewardedShowCallback
import jp.maio.sdk.android.v2.rewarded.Rewarded

/**
 * Worker for one Maio placement, keyed by adNetworkKey; only one of the rewarded or interstitial
 * ad fields is in use, depending on isInterstitial().
 */
open class AdNetworkWorker_Maio(
    adNetworkKey: String
) : AdNetworkWorker() {

    override val adNetworkKey = adNetworkKey
    /**
     * Set in initWorker from extras; loadAd does nothing while it is null or blank, and it is
     * appended to every log line.
     */
    private var mediaId: String? = null

    /**
     * Holds the ad delivered by the rewarded load callback; play clears it after showing, so
     * isPrepared turns false until the next successful load.
     */
    private var rewardedAd: Rewarded? = null
    private var rewardedLoadCallback: IRewardedLoadCallback? = null
    private var rewardedShowCallback: IRewardedShowCallback? = null

    private var interstitialAd: Interstitial? = null
    private var interstitialLoadCallback: IInterstitialLoadCallback? = null
    private var interstitialShowCallback: IInterstitialShowCallback? = null

    /**
     * Builds the callback on first use and then reuses it for every later load; destroy nulls it
     * so a fresh one is built afterwards.
     */
    private fun getInterstitialLoadCallback(): IInterstitialLoadCallback? {
        if (interstitialLoadCallback == null) {
            interstitialLoadCallback = object : IInterstitialLoadCallback {
                override fun failed(interstitial: Interstitial, errorCode: Int) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`_͔ƌ͑ƒ`(-1835440477)}${mediaId}${dc.`ȎɌɌȓ`(-732607233)}$errorCode")
                    // A failure is both sent as a load-fail event and passed on through
                    // notifyLoadFail, carrying the SDK's error code.
                    sendLoadFail(adNetworkKey, errorCode, isCallbackEvent = true)
                    notifyLoadFail(AdNetworkError(adNetworkKey, errorCode))
                }

                override fun loaded(interstitial: Interstitial) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`_͔ƌ͑ƒ`(-1835442173)}${mediaId}")
                    // Storing the ad here is what makes isPrepared return true for interstitials.
                    interstitialAd = interstitial
                    notifyPrepareSuccess()
                }
            }
        }
        return interstitialLoadCallback
    }

    private fun getInterstitialShowCallback(): IInterstitialShowCallback? {
        if (interstitialShowCallback == null) {
            interstitialShowCallback = object : IInterstitialShowCallback {
                override fun clicked(interstitial: Interstitial) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʌǒȏ_`(454907881)}${mediaId}")
                }

                override fun closed(interstitial: Interstitial) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`Ǔ͍̑͑`(-464606656)}${mediaId}")
                    // Interstitials have no reward event, so finishing is signalled on close,
                    // before the close notification and the play-state reset.
                    notifyFinishPlaying()
                    notifyAdClose()
                    resetPlayState()
                }

                override fun failed(interstitial: Interstitial, errorCode: Int) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʏǯǏ`(1426030692)}${mediaId}${dc.`ȎɌɌȓ`(-732607233)}$errorCode")
                    notifyFailedPlaying(errorCode, errorType = AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
                }

                override fun opened(interstitial: Interstitial) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʏǯǏ`(1426031556)}${mediaId}")
                    notifyAdOpened()
                }
            }
        }
        return interstitialShowCallback
    }

    private fun getRewardedLoadCallback(): IRewardedLoadCallback? {
        if (rewardedLoadCallback == null) {
            rewardedLoadCallback = object : IRewardedLoadCallback {
                override fun failed(rewarded: Rewarded, errorCode: Int) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ˏ̓ɑ̒`(-2085694338)}${mediaId}${dc.`ȎɌɌȓ`(-732607233)}$errorCode")
                    sendLoadFail(adNetworkKey, errorCode, isCallbackEvent = true)
                    notifyLoadFail(AdNetworkError(adNetworkKey, errorCode))
                }

                override fun loaded(rewarded: Rewarded) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`_͔ƌ͑ƒ`(-1835435973)}${mediaId}")
                    rewardedAd = rewarded
                    notifyPrepareSuccess()
                }
            }
        }
        return rewardedLoadCallback
    }

    private fun getRewardedShowCallback(): IRewardedShowCallback? {
        if (rewardedShowCallback == null) {
            rewardedShowCallback = object : IRewardedShowCallback {
                override fun clicked(rewarded: Rewarded) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`_͔ƌ͑ƒ`(-1835435013)}${mediaId}")
                }

                override fun closed(rewarded: Rewarded) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`Ɏȏ̑̌`(-1718865502)}${mediaId}")
                    // Unlike the interstitial path, closing does not signal finishing; that
                    // happens only in rewarded(), so an ad closed before its reward reports a
                    // close without a finish.
                    notifyAdClose()
                    resetPlayState()
                }

                // Show failures are reported as INTERNAL_ERROR, whatever code Maio supplies.
                override fun failed(rewarded: Rewarded, errorCode: Int) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʏǯǏ`(1426032684)}${mediaId}${dc.`ȎɌɌȓ`(-732607233)}$errorCode")
                    notifyFailedPlaying(errorCode, errorType = AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
                }

                override fun opened(rewarded: Rewarded) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʌǒȏ_`(454902585)}${mediaId}")
                    notifyAdOpened()
                }

                // The reward event is the only place the rewarded path calls notifyFinishPlaying.
                override fun rewarded(rewarded: Rewarded, rewardData: RewardData) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʌǒȏ_`(454902521)}${mediaId}")
                    notifyFinishPlaying()
                }
            }
        }
        return rewardedShowCallback
    }

    /**
     * Drops the loaded ads and the cached callbacks after the base cleanup, so any later load
     * builds new callback objects.
     */
    override fun destroy() {
        super.destroy()
        rewardedAd = null
        rewardedLoadCallback = null
        rewardedShowCallback = null
        interstitialAd = null
        interstitialLoadCallback = null
        interstitialShowCallback = null
    }

    override fun getAdNetworkName(): String {
        return "Maio"
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`_͔ƌ͑ƒ`(-1835438013)}")

        // A null extras bundle yields a null ID, which takes the same failInit path as a blank
        // one.
        mediaId = extras?.getString(dc.`_͔ƌ͑ƒ`(-1835438021))
        if (mediaId.isNullOrBlank()) {
            val errStr = "${getLogTag()}${dc.`_͔ƌ͑ƒ`(-1835437837)}"
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), errStr)
            failInit(errStr)
            return
        }

        // The state goes to INITIALIZING and then back to NOTHING, because no SDK start-up call
        // runs between the two writes.
        FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.INITIALIZING)

        mSdkVersion = Version.instance.toString()
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ʌǒȏ_`(454704457)}$mSdkVersion")

        FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.NOTHING)

        // Set only after a valid media ID is found, so isSdkInitialized stays false after
        // failInit.
        mIsSdkInitialized = true
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.MAIO)
    }

    override fun isPrepared(): Boolean {
        // An ad counts as prepared only when nothing is playing and the field for the current
        // format is set. For example, during playback mIsPlaying is true, so the result is false
        // even if an ad is stored.
        val isPrepared = (!mIsPlaying && (if (isInterstitial()) interstitialAd != null else rewardedAd != null))
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogTag()}${dc.`ˏ̓ɑ̒`(-2086043186)}$isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    /**
     * Each ad object is shown once. The field is cleared right after show, and mIsPlaying is set
     * only when an app context exists; with no context, nothing is shown and the ad is kept.
     */
    override fun play() {
        super.play()

        val context = AdfurikunSdk.appContext
        if (context != null) {
            if (isInterstitial()) {
                interstitialAd?.show(context, getInterstitialShowCallback())
                interstitialAd = null
            } else {
                rewardedAd?.show(context, getRewardedShowCallback())
                rewardedAd = null
            }

            mIsPlaying = true
        }
    }

    override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized
    }

    override fun loadAd() {
        // Without a media ID, loadAd returns before super.loadAd, so the base class never sees a
        // load attempt.
        if (mediaId.isNullOrBlank()) {
            return
        }

        val context = AdfurikunSdk.appContext
        if (context != null) {
            super.loadAd()

            // The Elvis fallback is never taken, because the blank check above has already
            // returned; it only satisfies the nullable type. mIsTestMode is passed so Maio serves
            // test ads when the worker is in test mode.
            val request = MaioRequest(mediaId ?: "", mIsTestMode)
            // The format chosen here must match the one play uses, since each format has its own
            // stored ad field.
            if (isInterstitial()) {
                getInterstitialLoadCallback()?.let { cb ->
                    Interstitial.loadAd(request, context, cb)
                }
            } else {
                getRewardedLoadCallback()?.let { cb ->
                    Rewarded.loadAd(request, context, cb)
                }
            }
        }
    }
}
