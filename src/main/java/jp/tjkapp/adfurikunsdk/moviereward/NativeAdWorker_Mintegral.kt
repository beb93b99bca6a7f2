/*
 * Connects the SDK's native-ad worker contract to Mintegral's advanced native handler. initWorker
 * must run first: it checks the ids in loadInfo, starts the Mintegral SDK and builds one handler
 * sized to a fixed 1.28 ratio. loadAd, play, pause, resume and the layout methods then drive that
 * handler. Load, impression and click results come back through one cached listener, which turns
 * them into the base class notifications and stores the ad info that isPrepared checks. destroy
 * releases the handler and clears all three fields, so the worker needs a fresh initWorker before
 * it is used again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.mbridge.msdk.out.MBMultiStateEnum
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.NativeAdvancedAdListener
import com.mbridge.msdk.out.SDKInitStatusListener
import com.xshield.dc

internal class NativeAdWorker_Mintegral(private val adNetworkKey: String) : NativeAdWorker() {

    /**
     * Null until initWorker gets past its id checks, and null again after destroy; every call on
     * it is null-safe, so methods quietly do nothing without it.
     */
    private var nativeAdHandler: MBNativeAdvancedHandler? = null
    private var adListener: NativeAdvancedAdListener? = null

    /**
     * Set only by a successful load with non-null ids; together with the handler's view group it
     * decides isPrepared.
     */
    private var adInfo: AdfurikunNativeAdInfo? = null

    override fun destroy() {
        super.destroy()

        // Release the handler before dropping it, then clear the listener and ad info so
        // isPrepared turns false and the next init builds a new listener.
        nativeAdHandler?.release()
        nativeAdHandler = null
        adListener = null
        adInfo = null
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Mintegral"
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.MINTEGRAL)
    }

    override fun getNativeAdView(): View? {
        return nativeAdHandler?.adViewGroup
    }

    override val isPrepared: Boolean
        get() {
            // Both parts are required: a view group that exists before any load has succeeded
            // still counts as not prepared.
            val isPrepared = nativeAdHandler?.adViewGroup != null && adInfo != null
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2086043186)}$isPrepared")
            return isPrepared
        }

    /** MBNativeAdvancedHandlerのリスナー生成 */
    private fun getOrCreateAdListener(): NativeAdvancedAdListener {
        // Built once and reused, so the handler always gets the same listener until destroy clears
        // it.
        if (adListener == null) {
            adListener = object : NativeAdvancedAdListener {
                override fun onLoadSuccessed(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732906329)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                    // With null ids nothing is reported and adInfo stays unset, so the ad never
                    // becomes prepared.
                    v?.let {
                        val info =
                            AdfurikunNativeAdInfo(this@NativeAdWorker_Mintegral, adNetworkKey, it.placementId)
                        notifyLoadSuccess(info)
                        adInfo = info
                    }
                }

                override fun onLoadFailed(v: MBridgeIds?, msg: String?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`_͔ƌ͑ƒ`(-1835311733)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}${dc.`Ǔ͍̑͑`(-462083896)}$msg")
                    // The failure goes both to the load-failure report and to the base class
                    // notification, carrying the network's message, which may be null.
                    sendLoadFail(adNetworkKey, message = msg)
                    notifyLoadFail(
                        AdNetworkError(
                            adNetworkKey = adNetworkKey,
                            message = msg
                        )
                    )
                }

                override fun onLogImpression(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ʏǯǏ`(1425909084)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                    // The impression callback is what signals playback start to callers.
                    notifyMovieStart()
                }

                override fun onClick(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ǔ͍̑͑`(-464744024)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                    notifyClick()
                }

                // This callback and the remaining ones only log; they notify nothing.
                override fun onLeaveApp(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ǔ͍̑͑`(-464743096)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                }

                override fun showFullScreen(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732907321)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                }

                override fun closeFullScreen(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ǔ͍̑͑`(-464744328)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                }

                override fun onClose(v: MBridgeIds?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2085818938)}${v?.placementId}${dc.`ȎɌɌȓ`(-732778921)}${v?.unitId}")
                }
            }
        }
        return adListener!!
    }

    /** サイズ計算（アスペクト比固定）をして返す */
    private fun calculateAdSize(width: Int, height: Int): IntArray {
        // アスペクト比を固定値に
        val aspectRatio = 1.28f
        // Either branch returns the largest box with a 1.28 width-to-height ratio that fits inside
        // width by height, truncated to whole pixels. For 640x360, aspectView is about 1.78, so
        // the width becomes 360*1.28 = 460 and the height stays 360. For 300x300, the width stays
        // 300 and the height becomes 300/1.28 = 234. A zero height makes aspectView infinite, so
        // the width comes out 0.
        val wPx = width.toFloat()
        val hPx = height.toFloat()
        val aspectView = wPx / hPx

        return if (aspectView > aspectRatio) {
            // 高さから幅を計算
            intArrayOf(
                (wPx / aspectView * aspectRatio).toInt(),
                height
            )
        } else {
            // 幅から高さを計算
            intArrayOf(
                width,
                (hPx / aspectRatio * aspectView).toInt()
            )
        }
    }

    /**
     * Uses the same path as setup: both resize the handler's view group through applyAdLayout.
     */
    override fun changeAdSize(width: Int, height: Int) {
        applyAdLayout(width, height)
    }

    override fun initWorker() {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ȎɌɌȓ`(-732581513)}")

        // Without a current activity nothing happens at all: no error is reported and the handler
        // stays null.
        AdfurikunSdk.getCurrentActivity()?.let { activity ->
            val appKey = loadInfo?.getString("app_key") ?: ""
            val appId = loadInfo?.getString("app_id") ?: ""
            // The return leaves initWorker itself, since let is inline, so a blank id stops init
            // before any state is saved.
            if (appKey.isBlank() || appId.isBlank()) {
                val msg = "${logPrefix()}${dc.`Ǔ͍̑͑`(-464584848)}"
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), msg)
                onInitError(msg)
                return
            }

            val placementId = loadInfo?.getString("placement_id") ?: ""
            val unitId = loadInfo?.getString(dc.`ȎɌɌȓ`(-732771241)) ?: ""
            if (placementId.isBlank() || unitId.isBlank()) {
                val msg = "${logPrefix()}${dc.`ȎɌɌȓ`(-732770841)}"
                LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), msg)
                onInitError(msg)
                return
            }

            // adnwState更新
            FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.INITIALIZING)

            // SDKの初期化
            val mBridgeSdk = MBridgeSDKFactory.getMBridgeSDK()
            val configMap = mBridgeSdk.getMBConfigurationMap(appId, appKey)
            // With no config map the SDK init is skipped, but the handler below is still built.
            if (configMap != null) {
                AdNetworkSetting.setMintegral(activity, mBridgeSdk)
                // Init finishes asynchronously. Only success sets mIsSdkInitialized, failure is
                // only logged, and the handler is created without waiting for either outcome.
                mBridgeSdk.init(configMap, activity.applicationContext, object :
                    SDKInitStatusListener {
                    override fun onInitFail(errorMsg: String?) {
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2085683426)}$errorMsg")
                    }

                    override fun onInitSuccess() {
                        mIsSdkInitialized = true
                        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`_͔ƌ͑ƒ`(-1835455093)}")
                    }
                })
            }

            val handler = MBNativeAdvancedHandler(activity, placementId, unitId)
            handler.setAdListener(getOrCreateAdListener())

            // 広告表示設定
            val size = calculateAdSize(Util.convertDpToPx(activity, 320), Util.convertDpToPx(activity, 180))
            // The 320x180 dp default is wider than 1.28, so the width is cut to about 180*1.28 =
            // 230 dp in pixels while the height stays 180 dp.
            handler.setNativeViewSize(size[0], size[1])
            handler.setCloseButtonState(MBMultiStateEnum.negative) // クローズボタン非表示
            handler.setPlayMuteState(1) // 1 (off) を指定してミュートで開始する
            handler.autoLoopPlay(3)

            // The handler is stored only after it is configured, so loadAd and isPrepared always
            // see a fully set-up handler.
            nativeAdHandler = handler

            mSdkVersion = dc.`Ǔ͍̑͑`(-464586624)
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ʌǒȏ_`(454704457)}$mSdkVersion")

            // adnwState更新
            FileUtil.saveAdnwState(context, adNetworkKey, FileUtil.AdnwState.NOTHING)
        }
    }

    override fun isSdkInitialized() = mIsSdkInitialized

    override fun loadAd() {
        // Loads only once initWorker has built the handler; otherwise the whole call, including
        // the base class part, is skipped.
        nativeAdHandler?.let {
            super.loadAd()
            it.load()
        }
    }

    override fun setup(width: Int, height: Int) {
        applyAdLayout(width, height)
    }

    /**
     * The layout params are sized by calculateAdSize and centred in the parent; with no handler or
     * view group the call does nothing.
     */
    private fun applyAdLayout(width: Int, height: Int) {
        val size = calculateAdSize(width, height)

        val params = FrameLayout.LayoutParams(size[0], size[1])
        params.gravity = Gravity.CENTER
        nativeAdHandler?.getAdViewGroup()?.layoutParams = params
    }

    override fun play() {
        super.play()

        // A sound status of ENABLE unmutes with state 2 and DISABLE mutes with state 1; any other
        // status keeps the current mute state.
        AdfurikunMovieOptions.let { options ->
            if (options.soundStatus == AdfurikunSdk.Sound.ENABLE) {
                // ミュート解除
                nativeAdHandler?.setPlayMuteState(2)
            } else if (options.soundStatus == AdfurikunSdk.Sound.DISABLE) {
                // ミュート設定
                nativeAdHandler?.setPlayMuteState(1)
            }
        }

        // 再生
        nativeAdHandler?.onResume()

        // After resuming, the view is re-centred; if its params are not FrameLayout params, the
        // gravity is left alone.
        val params = getNativeAdView()?.layoutParams as? FrameLayout.LayoutParams ?: return
        params.gravity = Gravity.CENTER
        getNativeAdView()?.layoutParams = params
    }

    /**
     * Pause and resume forward straight to the handler's playback lifecycle.
     */
    override fun pause() {
        super.pause()

        // 停止
        nativeAdHandler?.onPause()
    }

    /**
     * Mintegral offers no test mode through this worker.
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun resume() {
        super.resume()

        nativeAdHandler?.onResume()
    }
}
