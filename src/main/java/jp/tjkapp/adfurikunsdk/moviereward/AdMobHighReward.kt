/*
 * Wraps a Google Mobile Ads rewarded ad. init stores the unit id, load requests an ad, play shows
 * the ad that was kept, and destroy resets everything. The rewardedAd field is the shared state
 * behind this. It is set when a load succeeds and cleared on load failure, dismissal, show failure
 * or destroy, so isPrepared is true only while a playable ad is held. All outcomes go to the
 * optional listener, which must be set before load or play for events to reach it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.xshield.dc

class AdMobHighReward {

    private var adUnitId = ""
    private var listener : AdMobHighFullScreenListener? = null

    private var rewardedAd : RewardedAd? = null

    private var loadCallback : RewardedAdLoadCallback? = null
    /**
     * The callback is built lazily once and reused by every later load, until destroy nulls it and
     * the next load builds a new one.
     */
    private fun getLoadCallback() : RewardedAdLoadCallback? {
        if (loadCallback == null) {
            loadCallback = object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    listener?.onPrepareSuccess()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    rewardedAd = null
                    listener?.onPrepareFailure(adError.code, adError.message)
                }
            }
        }
        return loadCallback
    }

    private var fullScreenCallback : FullScreenContentCallback? = null
    // A new callback is created for every playback
    private fun getFullScreenCallback() : FullScreenContentCallback {
        fullScreenCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                listener?.onAdClose()
                // Clearing the ad after dismissal makes isPrepared false, so a shown ad is never
                // replayed and the next load fetches a fresh one.
                rewardedAd = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                listener?.onFailedPlaying(adError.code, adError.message)
                rewardedAd = null
            }

            override fun onAdImpression() {
                super.onAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                listener?.onStartPlaying()
            }
        }

        return fullScreenCallback!!
    }

    fun init(adUnitId: String?) {
        this.adUnitId = adUnitId ?: ""
    }

    fun load(activity: Activity?, isConstentPrivacy: Boolean?) {
        // Load returns silently, with no listener call, when the activity is null, the unit id is
        // blank or an ad is already held.
        activity ?: return
        if (adUnitId.isBlank()) return
        if (isPrepared()) return

        val adRequest = AdRequest.Builder().apply {
            // The extras bundle is added only for a non-null flag: true puts "1" and false puts
            // "0" under the key from dc, and null sends the request without it.
            isConstentPrivacy?.let {
                val extras = Bundle()
                extras.putString(dc.`ʍ͏̎Ȓ`(633044142), if (isConstentPrivacy) "1" else "0")
                this.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
        }

        getLoadCallback()?.let {
            RewardedAd.load(activity, adUnitId, adRequest.build(), it)
        }
    }

    fun isPrepared() = rewardedAd != null

    fun setListener(listener: AdMobHighFullScreenListener?) {
        this.listener = listener
    }

    fun play(activity: Activity?) {
        activity ?: return
        // With no loaded ad, play does nothing and no listener event fires.
        val ad = rewardedAd ?: return
        ad.fullScreenContentCallback = getFullScreenCallback()
        // Earning the reward is reported as onFinishPlaying, and the RewardItem's contents are not
        // used.
        ad.show(activity) { rewardItem: RewardItem ->
            listener?.onFinishPlaying()
        }
    }

    /**
     * After destroy, init must be called again, because load returns early on the blank unit id.
     */
    fun destroy() {
        rewardedAd = null
        loadCallback = null
        fullScreenCallback = null

        listener = null
        adUnitId = ""
    }
}
