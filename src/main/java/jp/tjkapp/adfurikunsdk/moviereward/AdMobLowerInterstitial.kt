/*
 * Wraps an InterstitialAd bound to an activity. init creates the ad object with the unit id and
 * one shared AdListener, load sends a request and play shows the ad. The ad object itself tracks
 * its loaded and loading state, and its events are forwarded to the optional listener. init must
 * succeed first, since load, play and both state checks act through the nullable interstitialAd.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.xshield.dc

class AdMobLowerInterstitial {

    private var interstitialAd : InterstitialAd? = null
    private var adListener : AdListener? = null
    private var listener : AdMobLowerFullScreenListener? = null
    private fun getAdListener() : AdListener? {
        if (adListener == null) {
            adListener = object : AdListener() {
                override fun onAdClicked() {
                    listener?.onAdClicked()
                }

                // Closing reports onFinishPlaying and then onAdClose, so the listener sees
                // completion before the close.
                override fun onAdClosed() {
                    listener?.onFinishPlaying()
                    listener?.onAdClose()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    listener?.onPrepareFailure(errorCode)
                }

                override fun onAdImpression() {}

                override fun onAdLoaded() {
                    listener?.onPrepareSuccess()
                }

                override fun onAdOpened() {
                    listener?.onStartPlaying()
                }
            }
        }
        return adListener
    }


    /**
     * A null activity, or a null or blank unit id, returns early and leaves any earlier
     * interstitialAd as it was.
     */
    fun init(activity: Activity?, adUnitId: String?) {
        activity ?: return
        adUnitId ?: return
        if (adUnitId.isBlank()) return

        interstitialAd = InterstitialAd(activity).apply {
            this.adUnitId = adUnitId
            this.adListener = this@AdMobLowerInterstitial.getAdListener()
        }
    }

    /**
     * Both checks return false until init has created an ad.
     */
    fun isPrepared() = interstitialAd?.isLoaded ?: false

    fun isLoading() = interstitialAd?.isLoading ?: false

    fun setListener(listener: AdMobLowerFullScreenListener?) {
        this.listener = listener
    }

    fun load(isConstentPrivacy: Boolean?) {
        val adRequest = AdRequest.Builder().apply {
            // A true flag maps to "1", false to "0", and a null flag leaves the request without
            // the extras bundle.
            isConstentPrivacy?.let {
                val extras = Bundle()
                extras.putString(dc.`ʍ͏̎Ȓ`(633044142), if (isConstentPrivacy) "1" else "0")
                this.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
        }
        interstitialAd?.loadAd(adRequest.build())
    }

    fun play() {
        interstitialAd?.show()
    }

    /**
     * Once the ad is nulled, load and play do nothing until init runs again.
     */
    fun destroy() {
        interstitialAd = null
        adListener = null
        listener = null
    }
}
