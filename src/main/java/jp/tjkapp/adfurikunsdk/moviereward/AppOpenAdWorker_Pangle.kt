/*
 * Wraps the Pangle SDK so the app-open ad pipeline can initialize it, load one app-open ad and
 * show it in the current activity. initWorker must run first: it reads the app id and ad unit id
 * from the options and starts the SDK. loadAd then sends a request through a cached load listener,
 * which stores the returned ad. play hands that ad an interaction callback, which reports show,
 * failure and dismissal. The companion object remembers the last shown worker so its close can
 * still be reported when a given activity is destroyed.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker

/**
 * adNetworkKey is returned by getAdNetworkKey and is used as the key when the network's
 * initialization state is saved.
 */
class AppOpenAdWorker_Pangle(
    private val adNetworkKey: String
) : AppOpenAdWorker() {

    companion object {
        // Worker whose ad was last shown; closed here if the SDK never reports the dismissal
        private var activeWorker: AppOpenAdWorker_Pangle? = null

        @JvmStatic
        fun checkMissingCloseCallback(destroyActivityName: String?) {
            if (dc.`_͔ƌ͑ƒ`(-1835417509) == destroyActivityName) {
                activeWorker?.notifyAdClose()
                // Cleared once the ad's activity is gone, so a later destruction never closes the
                // same worker again; other activities leave it in place.
                activeWorker = null
            }
        }
    }

    /**
     * Filled by initWorker. loadAd and isPrepared both treat a null or blank value as "cannot
     * load".
     */
    private var adUnitId: String? = null
    /**
     * Holds the loaded ad only between onAdLoaded and the next play, which always clears it.
     */
    private var appOpenAd: PAGAppOpenAd? = null
    private var loadListener: PAGAppOpenAdLoadListener? = null
    private var interactionCallback: PAGAppOpenAdInteractionCallback? = null

    /**
     * Creates the listener on first use and reuses it until destroy clears it. Only a non-null
     * loaded ad is stored and reported as a load success; an SDK error is passed on with its code
     * and message.
     */
    private fun getLoadListener(): PAGAppOpenAdLoadListener? {
        if (loadListener == null) {
            loadListener = object : PAGAppOpenAdLoadListener {
                override fun onAdLoaded(ad: PAGAppOpenAd?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ȎɌɌȓ`(-732815297))
                    if (ad != null) {
                        appOpenAd = ad
                        notifyLoadSuccess()
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ǔ͍̑͑`(-464647608) + errorCode + dc.`Ǔ͍̑͑`(-462083896) + errorMessage)
                    notifyLoadError(errorCode, errorMessage)
                }
            }
        }
        return loadListener
    }

    /**
     * Created once and reused for every ad shown by this worker; play attaches it to each ad right
     * before show.
     */
    private fun getInteractionCallback(): PAGAppOpenAdInteractionCallback? {
        if (interactionCallback == null) {
            interactionCallback = object : PAGAppOpenAdInteractionCallback {
                override fun onAdClicked() {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`_͔ƌ͑ƒ`(-1835410373))
                }

                override fun onAdDismissed() {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1426007036))
                    // handleAdDismissed runs before the close is reported to listeners.
                    handleAdDismissed()
                    notifyAdClose()
                }

                override fun onAdShowFailed(error: PAGErrorModel) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718840790) + error.errorCode + dc.`ʏǯǏ`(1425040772) + error.errorMessage)
                    // A show failure becomes a play failure of type INTERNAL_ERROR, carrying the
                    // SDK's code and message.
                    notifyPlayFail(error.errorCode, error.errorMessage, AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
                }

                override fun onAdShowed() {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718841286))
                    notifyPlaySuccess()
                    // Recorded after success is reported, so checkMissingCloseCallback can still
                    // close this worker if no dismissal arrives.
                    activeWorker = this@AppOpenAdWorker_Pangle
                }
            }
        }

        return interactionCallback
    }

    /**
     * Drops the ad and both listeners; the getters rebuild the listeners if the worker is used
     * again.
     */
    override fun destroy() {
        super.destroy()
        loadListener = null
        interactionCallback = null
        appOpenAd = null
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Pangle"
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ȎɌɌȓ`(-732581513))

        // With no application context nothing happens, and the worker stays uninitialized.
        AdfurikunSdk.getAppContext()?.let { context ->
            val appId = getOptions()?.getString("appid")
            adUnitId = getOptions()?.getString(dc.`_͔ƌ͑ƒ`(-1835453909))
            // Both ids are required. If either is missing, a severe error is sent and the method
            // returns before the SDK is started or any state is saved.
            if (appId.isNullOrBlank() || adUnitId.isNullOrBlank()) {
                val errString = getLogPrefix() + dc.`Ǔ͍̑͑`(-464646784)
                LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), errString)
                AdfurikunEventTracker.sendSevereError(errorResponse = errString, getInfo = mGetInfo)
                return
            }

            // The state is INITIALIZING while the SDK starts, and is set back to NOTHING whether
            // init succeeds or fails.
            FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.INITIALIZING)
            val config = PAGConfig.Builder().apply {
                appId(appId)
                useTextureView(true)

                // Lets the shared settings adjust the builder, passing along whether test mode is
                // on.
                AdNetworkSetting.setPangle(this, mIsTestMode)
            }.build()

            //init
            PAGSdk.init(context, config, object : PAGSdk.PAGInitCallback {
                override fun success() {
                    // Only a successful init marks the SDK as ready; a failed init is just logged.
                    mIsSdkInitialized = true
                    FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʏǯǏ`(1426052804))
                }

                override fun fail(code: Int, msg: String?) {
                    FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)
                    LogUtil.d("adfurikun", getLogPrefix() + dc.`Ǔ͍̑͑`(-464585592) + code + dc.`Ǔ͍̑͑`(-462083896) + msg)
                }
            })

            // Read right after init is started, not in its callback; a null version is stored as
            // an empty string.
            mSdkVersion = PAGSdk.getSDKVersion() ?: ""
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʌǒȏ_`(454704457) + mSdkVersion)
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.PANGLE)
    }

    override fun isPrepared(): Boolean {
        // Ready only when a unit id was configured and a loaded ad is waiting to be shown.
        val isPrepared = !adUnitId.isNullOrBlank() && appOpenAd != null
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + isPrepared)
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun play() {
        super.play()
        // Shows only when both a loaded ad and a current activity exist. mIsPlaying is set before
        // show is called.
        appOpenAd?.let {
            AdfurikunSdk.getCurrentActivity()?.let { activity ->
                mIsPlaying = true
                it.setAdInteractionListener(getInteractionCallback())
                it.show(activity)
            }
        }
        // Cleared in every case, so isPrepared reports false until the next load completes.
        appOpenAd = null
    }

    override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized
    }

    override fun loadAd() {
        adUnitId?.let {
            if (it.isNotBlank()) {
                getLoadListener()?.let { listener ->
                    super.loadAd()
                    val request = PAGAppOpenRequest()
                    // adnwTimeout is multiplied by 1000 before it is passed; a value of 5 becomes
                    // 5000.
                    request.setTimeout(adnwTimeout * 1000)
                    PAGAppOpenAd.loadAd(it, request, listener)
                }
            }
        }
    }
}
