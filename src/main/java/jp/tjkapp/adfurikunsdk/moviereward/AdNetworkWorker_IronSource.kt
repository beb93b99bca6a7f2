/*
 * Adapts the IronSource demand-only SDK to the mediation worker base class for one ad network key
 * and one IronSource instance id, serving rewarded video or interstitial depending on
 * isInterstitial. initWorker reads the app key and instance id from extras and starts the SDK;
 * loadAd then registers this worker's lazily built listener in a static map keyed by instance id
 * and asks the SDK to load; play shows the ad. The SDK holds one listener per format, so the
 * companion object installs one shared dispatcher that forwards each callback to the listener
 * mapped to that callback's instance id. The per-worker listeners turn SDK events into the base
 * class's notify calls, and destroy removes this worker's map entry.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds
import com.xshield.dc
import java.util.Collections
import java.util.HashMap

/**
 * One worker serves one instance id, and only one of the two ad formats is used per worker, chosen
 * by isInterstitial.
 */
class AdNetworkWorker_IronSource internal constructor(private val adNetworkKey: String) :
    AdNetworkWorker() {
    /**
     * Filled in by initWorker from extras; it stays empty if the key is absent, and the companion
     * setters ignore blank ids, so no listener gets mapped for an empty id.
     */
    private var instanceId: String = ""

    /**
     * Built once per worker and reused on every load, so the same object is what the companion map
     * holds for this instanceId.
     */
    private var rewardListener: ISDemandOnlyRewardedVideoListener? = null
    private var interstitialListener: ISDemandOnlyInterstitialListener? = null

    /**
     * Creates the interstitial listener on first call and returns the cached one afterwards.
     */
    private fun lazyInterstitialListener(): ISDemandOnlyInterstitialListener? {
        if (interstitialListener == null) {
            interstitialListener = object : ISDemandOnlyInterstitialListener {
                override fun onInterstitialAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                    // A null error is logged as "null" here, but the notify calls below turn it
                    // into code 0 and an empty message.
                    val message = "${logPrefix}${dc.`Ǔ͍̑͑`(-464958904)}$instanceId${dc.ȎɌɌȓ(-732607233)}${error?.errorCode}${dc.ʏǯǏ(1425040772)}${error?.errorMessage}"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    // Load failure is reported twice: once as a load error for this network key
                    // and once as a failed load carrying an AdNetworkError with the same code and
                    // message.
                    notifyLoadError(
                        adNetworkKey,
                        error?.errorCode ?: 0,
                        error?.errorMessage ?: "",
                        true
                    )
                    notifyLoadFail(
                        AdNetworkError(
                            adNetworkKey,
                            error?.errorCode ?: 0,
                            error?.errorMessage ?: ""
                        )
                    )
                }

                override fun onInterstitialAdClosed(instanceId: String?) {
                    val message = "${logPrefix}${dc.`Ǔ_̑ɒ`(-1329411667)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    // For interstitials, finishing and closing are reported together on close, in
                    // this order, before resetAdState clears the ad state.
                    notifyFinishPlaying()
                    notifyAdClose()
                    resetAdState()
                }

                override fun onInterstitialAdOpened(instanceId: String?) {
                    val message = "$logPrefix${dc.ȎɌɌȓ(-732595033)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    notifyAdOpen()
                }

                override fun onInterstitialAdShowFailed(
                    instanceId: String?,
                    error: IronSourceError?
                ) {
                    val message = "$logPrefix${dc.ʌǒȏ_(454733745)}$instanceId${dc.ȎɌɌȓ(-732607233)}${error?.errorCode}${dc.ʏǯǏ(1425040772)}${error?.errorMessage}"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    // Show failures are always reported as INTERNAL_ERROR, whatever the SDK error
                    // code.
                    notifyFailedPlaying(
                        error?.errorCode?: 0,
                        error?.errorMessage?:"",
                        errorType = AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR
                    )
                }

                override fun onInterstitialAdReady(instanceId: String?) {
                    val message = "$logPrefix${dc.ʌǒȏ_(454733305)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    // The interstitial ready callback is the point where preparation success is
                    // reported.
                    notifyPrepareSuccess()
                }

                // Clicks are only logged; no notification is sent.
                override fun onInterstitialAdClicked(instanceId: String?) {
                    val message = "$logPrefix${dc.`_͔ƌ͑ƒ`(-1835104549)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                }

            }
        }
        return interstitialListener
    }

    /**
     * Creates the rewarded listener on first call and returns the cached one afterwards, mirroring
     * lazyInterstitialListener.
     */
    private fun lazyRewardListener(): ISDemandOnlyRewardedVideoListener? {
        if (rewardListener == null) {
            rewardListener = object : ISDemandOnlyRewardedVideoListener {
                override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                    // Handled the same way as the interstitial load failure: logged, then reported
                    // both as a load error and as a failed load.
                    val message = "${logPrefix}${dc.ȎɌɌȓ(-732597465)}$instanceId${dc.ȎɌɌȓ(-732607233)}${error?.errorCode}${dc.ʏǯǏ(1425040772)}${error?.errorMessage}"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    notifyLoadError(
                        adNetworkKey,
                        error?.errorCode ?: 0,
                        error?.errorMessage ?: "",
                        true
                    )
                    notifyLoadFail(
                        AdNetworkError(
                            adNetworkKey,
                            error?.errorCode ?: 0,
                            error?.errorMessage ?: ""
                        )
                    )
                }

                // Unlike the interstitial close, this does not call notifyFinishPlaying, because
                // for rewarded video that is reported on onRewardedVideoAdRewarded.
                override fun onRewardedVideoAdClosed(instanceId: String?) {
                    val message = "${logPrefix}${dc.ȎɌɌȓ(-732596873)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    notifyAdClose()
                    resetAdState()
                }

                override fun onRewardedVideoAdOpened(instanceId: String?) {
                    val message = "$logPrefix${dc.`Ǔ͍̑͑`(-464602960)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    notifyAdOpen()
                }

                override fun onRewardedVideoAdRewarded(instanceId: String?) {
                    val message = "$logPrefix${dc.`_͔ƌ͑ƒ`(-1835440005)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    // Playback counts as finished only when the reward is granted, so a video
                    // closed early reaches notifyAdClose without this call.
                    notifyFinishPlaying()
                }

                // Same handling as the interstitial show failure, reported as INTERNAL_ERROR with
                // code 0 and an empty message when the error is null.
                override fun onRewardedVideoAdShowFailed(
                    instanceId: String?,
                    error: IronSourceError?
                ) {
                    val message = "$logPrefix${dc.`ˏ̓ɑ̒`(-2085697570)}$instanceId${dc.ȎɌɌȓ(-732607233)}${error?.errorCode}${dc.ʏǯǏ(1425040772)}${error?.errorMessage}"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                    notifyFailedPlaying(
                        error?.errorCode?: 0,
                        error?.errorMessage?:"",
                        errorType = AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR
                    )
                }

                // Clicks are only logged.
                override fun onRewardedVideoAdClicked(instanceId: String?) {
                    val message = "$logPrefix${dc.ʌǒȏ_(454729745)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                }

                // Only logs; unlike onInterstitialAdReady, no preparation success is notified
                // here.
                override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
                    val message = "$logPrefix${dc.`Ǔ_̑ɒ`(-1329257443)}$instanceId"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                }
            }
        }
        return rewardListener
    }

    /**
     * Picks the map to clear from isInterstitial, matching the map loadAd registered into.
     */
    private fun removeListeners() {
        if (isInterstitial) {
            removeInterstitialListener(instanceId)
        } else {
            removeRewardListener(instanceId)
        }
    }

    /**
     * Drops the map entry after the base cleanup, so later callbacks for this instance id reach no
     * listener.
     */
    override fun destroy() {
        super.destroy()
        removeListeners()
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "IronSource"
    }

    /**
     * Initialization needs a current activity, extras and an app key in extras.
     */
    override fun initWorker() {
        val message = "$logPrefix${dc.ȎɌɌȓ(-732581513)}"
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
        // With no current activity the whole block is skipped, so neither the SDK init nor the
        // error path below runs.
        AdfurikunSdk.getCurrentActivity()?.let { activity->
            extras?.let { extras->
                extras.getString(dc.`Ǔ͍̑͑`(-464931752))?.let { appKey->
                    FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.INITIALIZING)
                    // The instance id is stored before any load, since loadAd, isPrepared and play
                    // all use it.
                    instanceId = extras.getString(dc.`Ɏȏ̑̌`(-1718866854)) ?: ""
                    AdNetworkSetting.setIronSource()

                    // All three legacy formats are requested in the init request, though this
                    // worker only uses rewarded or interstitial.
                    val initRequest: InitRequest = InitRequest.Builder(appKey).withLegacyAdFormats(listOf(
                        IronSourceAds.AdFormat.REWARDED, IronSourceAds.AdFormat.INTERSTITIAL, IronSourceAds.AdFormat.BANNER)
                    ).build()

                    // Initialize the SDK.
                    IronSourceAds.init(
                        activity,
                        initRequest,
                        object : InitListener {
                            // On initialization success
                            override fun onInitSuccess() {
                                // Initialization counts as done only here; isSdkInitialized
                                // returns this flag.
                                mIsSdkInitialized = true
                                FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.NOTHING)
                                val message = "$logPrefix${dc.ʏǯǏ(1425570636)}"
                                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                            }

                            // On initialization error
                            override fun onInitFailed(error: IronSourceError) {
                                // The saved state goes back to NOTHING on failure too, but
                                // mIsSdkInitialized stays false and no init error is notified.
                                FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.NOTHING)
                                val message = "$logPrefix${dc.ʏǯǏ(1425570276)}${error.errorCode}${dc.`Ǔ͍̑͑`(-462083896)}${error.errorMessage}"
                                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), message)
                            }
                        }
                    )

                    // Read right after starting init, without waiting for either init callback.
                    mSdkVersion = IronSourceAds.getSdkVersion()
                    val versionMessage = "$logPrefix${dc.ʌǒȏ_(454704457)}$mSdkVersion"
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), versionMessage)
                    // Returns from initWorker itself, out of the inline let blocks, so the error
                    // path below runs only when extras or the app key is missing.
                    return
                }
            }
            // Reached only with an activity present but no extras or no app key; logged as an
            // error and reported through notifyInitError.
            val errorMessage = "$logPrefix${dc.ʌǒȏ_(454906761)}"
            LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), errorMessage)
            notifyInitError(errorMessage)
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.IRONSOURCE)
    }

    /**
     * Asks the SDK directly for this instance id's readiness in the format this worker uses.
     */
    override fun isPrepared(): Boolean {
        val isPrepared : Boolean
        if (isInterstitial) {
            isPrepared = IronSource.isISDemandOnlyInterstitialReady(instanceId)
        } else {
            isPrepared = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)
        }
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "$logPrefix${dc.`ˏ̓ɑ̒`(-2086043186)}" + isPrepared)
        return isPrepared
    }

    /**
     * No test mode is offered for this network.
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized
    }

    /**
     * Nothing happens, not even super.loadAd, when there is no current activity.
     */
    override fun loadAd() {
        AdfurikunSdk.getCurrentActivity()?.let { activity->
            super.loadAd()
            if (isInterstitial) {
                // The listener is mapped before the load call so that load callbacks for this
                // instance id find it in the dispatcher.
                setInterstitialListener(instanceId, lazyInterstitialListener())
                IronSource.loadISDemandOnlyInterstitial(activity, instanceId)
            } else {
                setRewardListener(instanceId, lazyRewardListener())
                IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId)
            }
        }
    }

    /**
     * Marks playing before showing, so callbacks that fire during the show see the flag set.
     */
    override fun play() {
        super.play()
        mIsPlaying = true
        if (isInterstitial) {
            // Keeps the shared dispatcher with the SDK, so show callbacks reach this worker through
            // its mapping and other workers still get their own callbacks.
            IronSource.setISDemandOnlyInterstitialListener(lazySharedInterstitialListener())
            IronSource.showISDemandOnlyInterstitial(instanceId)
        } else {
            IronSource.setISDemandOnlyRewardedVideoListener(lazySharedRewardListener())
            IronSource.showISDemandOnlyRewardedVideo(
                instanceId
            )
        }
    }

    /**
     * Static routing state shared by every worker, because the SDK keeps only one demand-only
     * listener per format.
     */
    companion object {
        private var sharedRewardListener: ISDemandOnlyRewardedVideoListener? = null
        private var sharedInterstitialListener: ISDemandOnlyInterstitialListener? = null

        /**
         * Synchronized maps from instance id to the worker listener; callbacks for ids not in a
         * map are dropped.
         */
        private val rewardListenerMap: MutableMap<String, ISDemandOnlyRewardedVideoListener> =
            Collections.synchronizedMap(HashMap())
        private val interstitialListenerMap: MutableMap<String, ISDemandOnlyInterstitialListener> =
            Collections.synchronizedMap(HashMap())

        // Dispatches SDK callbacks to the listener registered for the instance
        private fun lazySharedRewardListener(): ISDemandOnlyRewardedVideoListener? {
            // Built once and reused; each method looks up the instance id and forwards the same
            // arguments, doing nothing if no listener is mapped.
            if (sharedRewardListener == null) {
                sharedRewardListener = object : ISDemandOnlyRewardedVideoListener {
                    override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdLoadFailed(instanceId, error)
                    }

                    override fun onRewardedVideoAdClosed(instanceId: String?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdClosed(instanceId)
                    }

                    override fun onRewardedVideoAdOpened(instanceId: String?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdOpened(instanceId)
                    }

                    override fun onRewardedVideoAdRewarded(instanceId: String?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdRewarded(instanceId)
                    }

                    override fun onRewardedVideoAdShowFailed(instanceId: String?, error: IronSourceError?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdShowFailed(
                            instanceId,
                            error
                        )
                    }

                    override fun onRewardedVideoAdClicked(instanceId: String?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdClicked(instanceId)
                    }

                    override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
                        rewardListenerMap[instanceId]?.onRewardedVideoAdLoadSuccess(instanceId)
                    }
                }
            }
            return sharedRewardListener
        }

        // Dispatches SDK callbacks to the listener registered for the instance
        private fun lazySharedInterstitialListener(): ISDemandOnlyInterstitialListener? {
            // Same forwarding as the rewarded dispatcher, for interstitial callbacks.
            if (sharedInterstitialListener == null) {
                sharedInterstitialListener = object : ISDemandOnlyInterstitialListener {
                    override fun onInterstitialAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                        interstitialListenerMap[instanceId]?.onInterstitialAdLoadFailed(instanceId, error)
                    }

                    override fun onInterstitialAdClosed(instanceId: String?) {
                        interstitialListenerMap[instanceId]?.onInterstitialAdClosed(instanceId)
                    }

                    override fun onInterstitialAdOpened(instanceId: String?) {
                        interstitialListenerMap[instanceId]?.onInterstitialAdOpened(instanceId)
                    }

                    override fun onInterstitialAdShowFailed(instanceId: String?, error: IronSourceError?) {
                        interstitialListenerMap[instanceId]?.onInterstitialAdShowFailed(
                            instanceId,
                            error
                        )
                    }

                    override fun onInterstitialAdClicked(instanceId: String?) {
                        interstitialListenerMap[instanceId]?.onInterstitialAdClicked(instanceId)
                    }

                    override fun onInterstitialAdReady(instanceId: String?) {
                        interstitialListenerMap[instanceId]?.onInterstitialAdReady(instanceId)
                    }
                }
            }
            return sharedInterstitialListener
        }

        /**
         * Adds a mapping only for a non-blank id with a non-null listener that is not yet mapped,
         * so a second call for the same id keeps the first listener until it is removed.
         */
        fun setRewardListener(instanceId: String?, listener: ISDemandOnlyRewardedVideoListener?) {
            // Any exception during registration is swallowed and the listener is left unmapped.
            try {
                instanceId?.let { id ->
                    if (id.isNotBlank()
                        && listener != null
                        && !rewardListenerMap.containsKey(id)) {
                        rewardListenerMap[id] = listener
                        // The shared dispatcher is set again on every new mapping.
                        IronSource.setISDemandOnlyRewardedVideoListener(lazySharedRewardListener())
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Same rules as setRewardListener: non-blank id, non-null listener, first mapping wins,
         * exceptions swallowed.
         */
        fun setInterstitialListener(instanceId: String?, listener: ISDemandOnlyInterstitialListener?) {
            try {
                instanceId?.let { id ->
                    if (id.isNotBlank()
                        && listener != null
                        && !interstitialListenerMap.containsKey(id)) {
                        interstitialListenerMap[id] = listener
                        IronSource.setISDemandOnlyInterstitialListener(lazySharedInterstitialListener())
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Removing an id that is not mapped does nothing; any exception is swallowed.
         */
        fun removeRewardListener(instanceId: String?) {
            try {
                rewardListenerMap.remove(instanceId)
            } catch (ignored: Exception) {
            }
        }

        /**
         * Interstitial counterpart of removeRewardListener, with the same no-op and exception
         * behaviour.
         */
        fun removeInterstitialListener(instanceId: String?) {
            try {
                interstitialListenerMap.remove(instanceId)
            } catch (ignored: Exception) {
            }
        }
    }
}
