/*
 * Wraps the Fyber (Inneractive) SDK so the banner pipeline can load a banner or rectangle ad and
 * expose it as a view. initWorker reads the app id and placement id, starts the SDK and creates
 * one ad spot with an ad-view unit controller. loadAd attaches a request listener and requests an
 * ad for the stored placement. On success, load success is reported and the spot's controller is
 * bound into a new FrameLayout, which getNativeAdView returns. play starts the viewability check
 * once, and isPrepared relies on the spot's own ready flag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.xshield.dc

/**
 * Declared open so it can be subclassed; adNetworkKey is returned by getAdNetworkKey and tags load
 * results and saved state.
 */
open class BannerWorker_Fyber(
    private val adNetworkKey: String
) : BannerWorker() {
    /**
     * Created once in initWorker; loadAd does nothing while it is null.
     */
    private var adSpot: InneractiveAdSpot? = null
    private var requestListener: InneractiveAdSpot.RequestListener? = null
    private var eventsListener: InneractiveAdViewEventsListener? = null
    /**
     * Built after each successful request in the current activity. It stays null if there is no
     * activity or the controller has an unexpected type.
     */
    private var adContainer: FrameLayout? = null

    /**
     * Empty until initWorker succeeds; loadAd cannot reach it before then because adSpot is also
     * unset.
     */
    private var placementId: String = ""

    /**
     * Unlike the request listener, this builds a new listener on every call and replaces the
     * stored one. It runs once per successful request.
     */
    private fun getEventsListener(): InneractiveAdViewEventsListener? {
        eventsListener = object : InneractiveAdViewEventsListener {
            override fun onAdImpression(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`_͔ƌ͑ƒ`(-1835419389) + spot?.requestedSpotId)
            }

            override fun onAdClicked(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718818054) + spot?.requestedSpotId)
                // Of the view events, only a click is passed on to the pipeline; the others are
                // just logged.
                notifyClick()
            }

            override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718813694) + spot?.requestedSpotId)
            }

            override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ǔ͍̑͑`(-464625072) + spot?.requestedSpotId)
            }

            override fun onAdEnteredErrorState(
                spot: InneractiveAdSpot?,
                error: InneractiveUnitController.AdDisplayError?
            ) {
                // A display error is only logged, with the spot id and the error message; it is
                // not reported as a failure.
                LogUtil.d("adfurikun", getLogPrefix() + dc.`_͔ƌ͑ƒ`(-1835418341) + spot?.requestedSpotId + dc.`Ǔ͍̑͑`(-462083896) + error?.message)
            }

            override fun onAdExpanded(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʌǒȏ_`(454921009) + spot?.requestedSpotId)
            }

            override fun onAdCollapsed(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ɏȏ̑̌`(-1718818774) + spot?.requestedSpotId)
            }

            override fun onAdResized(spot: InneractiveAdSpot?) {
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`_͔ƌ͑ƒ`(-1835418757) + spot?.requestedSpotId)
            }
        }

        return eventsListener
    }

    /**
     * Created on first use and reused for every request until destroy clears it.
     */
    private fun getRequestListener(): InneractiveAdSpot.RequestListener? {
        if (requestListener == null) {
            requestListener = object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ȎɌɌȓ`(-732607417) + spot?.requestedSpotId)

                    // The info type depends on whether this worker serves a banner or a rectangle.
                    // Either way it carries the spot id and is marked as an image.
                    val imageInfo = if (isBanner()) {
                        AdfurikunBannerAdInfo(this@BannerWorker_Fyber, getAdNetworkKey(), spot?.requestedSpotId)
                    } else {
                        AdfurikunRectangleAdInfo(this@BannerWorker_Fyber, getAdNetworkKey(), spot?.requestedSpotId)
                    }
                    imageInfo.mediaTypeStatus = "Image"
                    notifyLoadSuccess(imageInfo)

                    // Load success is reported before the view exists, so a listener that asks for
                    // the view in that callback can still see the previous container.
                    AdfurikunSdk.getCurrentActivity()?.let { activity ->
                        (adSpot?.selectedUnitController as? InneractiveAdViewUnitController)?.let { unitController ->
                            getEventsListener()?.let { listener ->
                                unitController.setEventsListener(listener)
                            }
                            // A new container replaces the old one each time, and the controller's
                            // ad is bound into it.
                            adContainer = FrameLayout(activity)
                            unitController.bindView(adContainer)
                        }
                    }
                }
                override fun onInneractiveFailedAdRequest(
                    spot: InneractiveAdSpot?,
                    errorCode: InneractiveErrorCode?
                ) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ǔ͍̑͑`(-464946664) + spot?.requestedSpotId + dc.`ȎɌɌȓ`(-732607233) +
                            errorCode?.name
                    )
                    // The failure is both sent out and reported to listeners with the error code's
                    // name, or null when the SDK gives no code.
                    sendLoadFail(getAdNetworkKey(), errorText = errorCode?.name)
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorInfo = errorCode?.name))
                }
            }
        }
        return requestListener
    }

    /**
     * Destroys the spot and drops the container and both listeners.
     */
    override fun destroy() {
        super.destroy()
        adSpot?.destroy()
        adContainer = null
        requestListener = null
        eventsListener = null
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Fyber"
    }

    /**
     * Returns the container bound by the latest successful request, or null if none was bound.
     */
    override fun getNativeAdView(): View? {
        return adContainer
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`Ǔ_̑ɒ`(-1329402099))
        // With no application context, nothing is initialized.
        AdfurikunSdk.getAppContext()?.let { context ->
            val appId = getOptions()?.getString("app_id")
            val placement = getOptions()?.getString("placement_id")
            // Both ids are required; if either is missing, the error is reported and the method
            // returns before any state is saved.
            if (appId.isNullOrBlank() || placement.isNullOrBlank()) {
                val errString = getLogPrefix() + dc.`Ǔ͍̑͑`(-464623912)
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), errString)
                reportInitError(errString)
                return
            }

            FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.INITIALIZING)
            placementId = placement

            AdNetworkSetting.setFyber()

            // The status from the callback is only logged and does not affect readiness.
            InneractiveAdManager.initialize(context, appId) { status ->
                LogUtil.d("adfurikun", getLogPrefix() + dc.`ʌǒȏ_`(454726073) + status.name)
            }

            adSpot = InneractiveAdSpotManager.get().createSpot()

            val unitController = InneractiveAdViewUnitController()
            // The ad-view controller is added here so a later successful request can bind it into
            // the container.
            adSpot?.addUnitController(unitController)

            mSdkVersion = InneractiveAdManager.getVersion()
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ʌǒȏ_`(454704457) + mSdkVersion)

            FileUtil.saveAdnwState(getAppId(), getAdNetworkKey(), FileUtil.AdnwState.NOTHING)
            // Set right after setup, without waiting for the init callback, with the saved state
            // already reset to NOTHING.
            mIsSdkInitialized = true
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FYBER)
    }

    override fun isPrepared(): Boolean {
        // A null spot counts as not ready.
        val isPrepared = adSpot?.isReady == true
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), getLogPrefix() + dc.`ˏ̓ɑ̒`(-2086043186) + isPrepared)
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun play() {
        adContainer?.let {
            // Only the first play after a load marks play as started and creates the viewable
            // checker. Later calls do nothing while the container exists.
            if (!isPlayStarted()) {
                setPlayStarted(true)
                createViewableChecker()
            }
        } ?: notifyMovieFailed(
            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.ALREADY_PLAYING)
        )
    }

    override fun isSdkInitialized(): Boolean {
        return mIsSdkInitialized
    }

    override fun loadAd() {
        adSpot?.let {
            super.loadAd()
            // The request always uses the placement id saved by initWorker; the listener is
            // attached before the request is sent.
            val requestBuilder = InneractiveAdRequest(placementId)
            it.setRequestListener(getRequestListener())
            it.requestAd(requestBuilder)
        }
    }
}
