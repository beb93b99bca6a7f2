/*
 * Implements a Google Mobile Ads mediation adapter that serves app open ads through
 * AdfurikunAppOpenAd. initialize starts the SDK locally and always reports success. loadAppOpenAd
 * keeps the load callback, reads the app id from the server parameters, creates the app open ad
 * once and loads it with a timeout. A lazily built listener turns Adfurikun events into mediation
 * callbacks. A successful prepare hands this object to loadCallback.onSuccess, and the returned
 * appOpenAdCallback carries the open, close and show-failure events. showAd plays the ad on an
 * Activity.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.xshield.dc

class AdfurikunAdMobAppOpenAd: Adapter(), MediationAppOpenAd {
    private var appOpenAd: AdfurikunAppOpenAd? = null
    private var loadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>? = null
    private var appOpenAdCallback: MediationAppOpenAdCallback? = null
    private var appId: String? = null
    /**
     * Set to this only after a non-blank app id arrives; while it is null, onPrepareSuccess
     * reports nothing.
     */
    private var mediationAd: MediationAppOpenAd? = null
    private var adListener: AdfurikunAppOpenAdListener? = null

    /**
     * The listener is created on the first call and reused for every later call.
     */
    private fun getAdListener(): AdfurikunAppOpenAdListener {
        if (adListener == null) {
            adListener = object : AdfurikunAppOpenAdListener {
                override fun onPrepareSuccess(appId: String?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ʏǯǏ`(1425723604) + appId)

                    mediationAd?.also {
                        // The callback returned by onSuccess is kept here; until then, play events
                        // are dropped because appOpenAdCallback is null.
                        appOpenAdCallback = loadCallback?.onSuccess(it)
                    }
                }

                override fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?) {
                    LogUtil.d("adfurikun", dc.`ʌǒȏ_`(454583889) + appId + dc.`ȎɌɌȓ`(-731928481) + error?.errorCode)

                    loadCallback?.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, dc.`_͔ƌ͑ƒ`(-1835258829), ""))
                }

                override fun onStartPlaying(data: AppOpenAdData) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ȎɌɌȓ`(-732443913) + data.adfurikunAppId)

                    appOpenAdCallback?.onAdOpened()
                }

                override fun onFailedPlaying(data: AppOpenAdData, error: AdfurikunMovieError?) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ʌǒȏ_`(454583793) + data.adfurikunAppId)

                    appOpenAdCallback?.onAdFailedToShow(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, dc.`Ɏȏ̑̌`(-1716352566), ""))
                }

                override fun onAdClose(data: AppOpenAdData) {
                    LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ǔ͍̑͑`(-464813872) + data.adfurikunAppId)

                    appOpenAdCallback?.onAdClosed()
                }
            }
        }
        return adListener!!
    }

    override fun getSDKVersionInfo(): VersionInfo {
        val versionString = dc.`Ǔ͍̑͑`(-464782128)
        // Splits the version string with the regex and needs at least four numeric parts. The
        // revision is the third part times 100 plus the fourth, so parts 3, 2, 1, 5 give
        // VersionInfo(3, 2, 105). Fewer parts or a non-numeric part throws.
        val versions = Regex(dc.`_͔ƌ͑ƒ`(-1833902597)).split(versionString, 0).toTypedArray()
        val major = versions[0].toInt()
        val minor = versions[1].toInt()
        val revision = versions[2].toInt() * 100 + versions[3].toInt()
        return VersionInfo(major, minor, revision)
    }

    /**
     * Uses the same computation as getSDKVersionInfo, so both report the same version.
     */
    override fun getVersionInfo(): VersionInfo {
        val versionString = dc.`Ǔ͍̑͑`(-464782128)
        val versions = Regex(dc.`_͔ƌ͑ƒ`(-1833902597)).split(versionString, 0).toTypedArray()
        val major = versions[0].toInt()
        val minor = versions[1].toInt()
        val revision = versions[2].toInt() * 100 + versions[3].toInt()
        return VersionInfo(major, minor, revision)
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>)
    {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ǔ͍̑͑`(-464784688))

        // A context that is not an Activity is passed on as null, and success is reported either
        // way.
        AdfurikunSdk.initLocal(context as? Activity)
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun loadAppOpenAd(mediationRewardedAdConfiguration: MediationAppOpenAdConfiguration, mediationAdLoadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>) {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ˏ̓ɑ̒`(-2085909554))
        AdfurikunAdMobOptions.settingAdfurikunAdMobOptions(mediationRewardedAdConfiguration.mediationExtras, mediationRewardedAdConfiguration.isTestRequest)
        loadCallback = mediationAdLoadCallback

        appId = mediationRewardedAdConfiguration.serverParameters.getString(dc.`ʌǒȏ_`(454563201))
        if (!appId.isNullOrBlank()) {
            mediationAd = this

            // The ad object is created only on the first load; later calls reuse it with its
            // existing listener.
            if (appOpenAd == null) {
                appOpenAd = AdfurikunAppOpenAd(appId, mediationRewardedAdConfiguration.context as? Activity)
                appOpenAd?.setAdfurikunAppOpenAdListener(getAdListener())
            }
            // The timeout is multiplied by 1000, so 2.5 becomes 2500. Zero or a negative value
            // falls back to 3000.
            val loadTimeout = AdfurikunAdMobOptions.convertLoadTimeout(mediationRewardedAdConfiguration.mediationExtras)
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ʌǒȏ_`(454562905) + loadTimeout)
            appOpenAd?.load(if (loadTimeout > 0.0f) (loadTimeout * 1000).toLong() else 3 * 1000L)
        } else {
            // A blank or missing app id fails at once as an invalid request, without touching
            // appOpenAd.
            loadCallback?.onFailure(AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, dc.`ʌǒȏ_`(454563697), ""))
        }
    }

    override fun showAd(context: Context) {
        LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ʌǒȏ_`(454563833))

        (context as? Activity)?.also {
            appOpenAd?.play(it)
        }
    }
}
