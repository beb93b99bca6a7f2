/*
 * Adapts the AMoAd interstitial video library to the shared ad network worker contract used by the
 * reward movie SDK. initWorker reads an app id and an optional tag from the options, gets the
 * shared video instance, and installs a listener that turns load results and playback callbacks
 * into base class notifications. loadOnMainThread asks for a load only when nothing is loaded yet,
 * play shows the video and marks it as playing, and destroy dismisses and drops the instance. The
 * mIsPlaying flag, set by play and cleared through resetPlaying, ties the callbacks and isPrepared
 * together.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle

import com.amoad.AMoAdInterstitialVideo
import com.amoad.AdResult
import com.xshield.dc

internal open class AdNetworkWorker_AmoAd(private val adNetworkKey: String) : AdNetworkWorker() {
    private var appSid: String? = null
    private var interstitialVideo: AMoAdInterstitialVideo? = null

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.AMOAD)
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "AmoAd"
    }

    override fun isPrepared(): Boolean {
        // Ready only when the library reports a loaded video and no playback is under way; a null
        // instance, before init or after destroy, counts as not ready.
        val isPrepared = (interstitialVideo?.isLoaded ?: false) && !mIsPlaying
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.`ˏ̓ɑ̒`(-2086043186)}$isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.ȎɌɌȓ(-732581513)}")

        AdfurikunSdk.getAppContext()?.also { context ->
            val bundle = getOptions()
            var tag = bundle?.getString(dc.`Ǔ͍̑͑`(-462322496))
            // The options may carry the literal text "null" instead of no value
            if (tag == "null") {
                tag = null
            }
            appSid = bundle?.getString(dc.`Ǔ͍̑͑`(-461840072))

            // Without an app id the worker reports an init failure and returns before touching the
            // library, so interstitialVideo stays null and mIsSdkInitialized stays false.
            if (appSid.isNullOrBlank()) {
                "${getLogPrefix()}${dc.`Ǔ_̑ɒ`(-1329446731)}".also {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), it)
                    notifyInitFail(it)
                }
                return
            }

            // The saved state is INITIALIZING while the instance is created and the listener
            // installed, and goes back to NOTHING only after that succeeds.
            FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)
            AdNetworkSetting.setAmoAd(mIsTestMode)

            interstitialVideo = AMoAdInterstitialVideo.sharedInstance(context, appSid, tag)
            interstitialVideo?.also { video ->
                video.setCancellable(!isCancelDisabled())
                video.setListener(object : AMoAdInterstitialVideo.Listener {
                    override fun onLoad(amoadInterstitialVideo: AMoAdInterstitialVideo, result: AdResult) {
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.`_͔ƌ͑ƒ`(-1835126157)}${result.name}")
                        when(result){
                            // Empty and Failure are handled the same way: both go to sendLoadFail
                            // and notifyLoadFail with error code 0 and a message ending in the
                            // result name.
                            AdResult.Empty, AdResult.Failure ->{
                                sendLoadFail(getAdNetworkKey(), 0, "${dc.ʏǯǏ(1425600932)}${result.name}", true)
                                notifyLoadFail(AdNetworkError(getAdNetworkKey(), null, "${dc.ʏǯǏ(1425600932)}${result.name}"))
                            }
                            AdResult.Success ->{
                                notifyPrepareSuccess()
                            }
                        }
                    }

                    override fun onStart(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.ʌǒȏ_(454703913)}")
                    }

                    override fun onComplete(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.`Ɏȏ̑̌`(-1718911870)}")

                        // The isFinishedPlaying guard makes notifyFinishPlaying fire at most once
                        // per playback, even if onComplete is called again.
                        if(!isFinishedPlaying()){
                            notifyFinishPlaying()
                            setFinishedPlaying(true)
                        }
                    }

                    override fun onFailed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                        val message = dc.`Ǔ_̑ɒ`(-1329432155)
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}$message")

                        // A failure is reported only while play has marked playback active;
                        // failures at any other time are only logged.
                        if (mIsPlaying) {
                            notifyFailedPlaying(0, null, 0, AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
                            resetPlaying()
                        }
                    }

                    override fun onShown(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.`ˏ̓ɑ̒`(-2086035130)}")
                        notifyStartPlaying()
                    }

                    override fun onClick(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.`_͔ƌ͑ƒ`(-1835125709)}")
                    }

                    override fun onDismissed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                        LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.ʌǒȏ_(454690065)}")

                        // Clearing the playing flag through resetPlaying lets isPrepared become
                        // true again after the next load.
                        notifyAdClose()
                        resetPlaying()
                    }
                })
            }

            mSdkVersion = dc.`Ǔ͍̑͑`(-464922216)
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${getLogPrefix()}${dc.ʌǒȏ_(454704457)}$mSdkVersion")

            FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
            mIsSdkInitialized = true
        }
    }

    override fun isSdkInitialized(): Boolean = mIsSdkInitialized

    override fun loadOnMainThread() {
        AdfurikunSdk.getMainThreadHandler()?.post {
            AdfurikunSdk.getAppContext()?.also { context ->
                interstitialVideo?.also {
                    // When a video is already loaded, both the load and the base class work in
                    // super.loadOnMainThread are skipped, so repeated calls do not reload.
                    if (!it.isLoaded) {
                        super.loadOnMainThread()
                        it.load(context)
                    }
                }
            }
        }
    }

    override fun play() {
        super.play()

        AdfurikunSdk.getAppContext()?.also { context ->
            mIsPlaying = true
            interstitialVideo?.show(context)
        }
    }

    override fun destroy() {
        super.destroy()

        AdfurikunSdk.getAppContext()?.also { context ->
            interstitialVideo?.dismiss(context)
            interstitialVideo = null
        }
    }
}
