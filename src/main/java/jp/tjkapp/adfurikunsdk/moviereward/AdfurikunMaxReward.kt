/*
 * Adapts Adfurikun rewarded video to the AppLovin MAX mediation adapter interface. MAX calls
 * initialize, then loadRewardedAd with the third-party placement ID used as the Adfurikun app ID,
 * then showRewardedAd. The adapter keeps one AdfurikunMovieReward and one stored MAX listener, and
 * adfurikunListener turns Adfurikun's prepare, play and close callbacks into MAX load, display,
 * reward and hide events. onDestroy detaches the listener and drops both references, so a later
 * load starts fresh.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.xshield.dc

class AdfurikunMaxReward(sdk: AppLovinSdk) : MediationAdapterBase(sdk), MaxRewardedAdapter {

    /**
     * Created on the first valid load and reused afterwards. The placement ID used at creation
     * stays in effect even if later loads pass a different one.
     */
    private var movieReward: AdfurikunMovieReward? = null

    /**
     * Set only while still null, so the first load or show call's listener keeps receiving
     * callbacks until onDestroy clears it.
     */
    private var rewardListener: MaxRewardedAdapterListener? = null

    private var placementId: String? = null

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getSdkVersion(): String = AdfurikunSdk.getVersion()


    override fun initialize(
        parameters: MaxAdapterInitializationParameters?,
        activity: Activity?,
        onCompletionListener: MaxAdapter.OnCompletionListener?
    ) {
        LogUtil.d("adfurikun", dc.`Ɏȏ̑̌`(-1718977038))
        AdfurikunSdk.initLocal(activity)
        // Reports success immediately, without waiting on any Adfurikun result.
        onCompletionListener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity,
        listener: MaxRewardedAdapterListener?
    ) {
        placementId = parameters?.thirdPartyAdPlacementId
        if (rewardListener == null) {
            rewardListener = listener
        }

        if (placementId.isNullOrBlank()) {
            LogUtil.d("adfurikun", "AdfurikunMaxReward: loadRewardedAd appId is invalid")
            // The failure goes to the listener passed in this call, not the stored one.
            listener?.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST)
            return
        }

        placementId?.let {
            LogUtil.d("adfurikun", dc.`ˏ̓ɑ̒`(-2086101786) + placementId)
        }

        if (movieReward == null) {
            movieReward = AdfurikunMovieReward(placementId, activity, true)
            // The listener is attached only once, when the instance is created.
            movieReward?.setAdfurikunMovieRewardListener(adfurikunListener)
        }

        // The outcome arrives later through adfurikunListener.onPrepareSuccess.
        movieReward?.load()
    }

    override fun onDestroy() {
        movieReward?.removeAdfurikunMovieRewardListener()
        movieReward = null
        rewardListener = null
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?
    ) {
        LogUtil.d("adfurikun", dc.`Ɏȏ̑̌`(-1718978470))
        if (rewardListener == null) {
            rewardListener = listener
        }

        // With no instance at all, no callback fires. With an instance that is not prepared, this
        // call's listener gets AD_NOT_READY.
        if (movieReward?.isPrepared == true) {
            // Null and empty extras both take the plain play path. Extras are forwarded only when
            // present.
            if (parameters?.localExtraParameters.isNullOrEmpty()) {
                movieReward?.play()
            } else {
                movieReward?.play(parameters?.localExtraParameters)
            }
        } else if (movieReward != null) {
            listener?.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
        }
    }

    // Forwards Adfurikun events to the MAX listener
    private val adfurikunListener = object : AdfurikunMovieRewardListener {
        override fun onPrepareSuccess(isManualMode: Boolean) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.ʌǒȏ_(454754625))
            rewardListener?.onRewardedAdLoaded()
        }

        // A prepare failure ends the load at once, as INTERNAL_ERROR whatever the Adfurikun error.
        override fun onPrepareFailure(error: AdfurikunMovieError) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.ʌǒȏ_(454754625))
            rewardListener?.onRewardedAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
        }

        override fun onStartPlaying(data: MovieRewardData) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`Ǔ͍̑͑`(-464985200) + "${data.adfurikunAppId}")
            rewardListener?.onRewardedAdDisplayed()
        }

        override fun onFinishedPlaying(data: MovieRewardData) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.ȎɌɌȓ(-732636961) + "${data.adfurikunAppId}")
        }

        override fun onAdClose(data: MovieRewardData, isRewarded: Boolean) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.ȎɌɌȓ(-732636017) + "${data.adfurikunAppId}")

            // The reward is reported only when Adfurikun marks the view as rewarded, and always
            // before the hidden event.
            if (isRewarded) {
                rewardListener?.onUserRewarded(reward)
            }

            rewardListener?.onRewardedAdHidden()
        }

        override fun onFailedPlaying(data: MovieRewardData, error: AdfurikunMovieError) {
            LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ˏ̓ɑ̒`(-2086103970) + "${data.adfurikunAppId}")
            // Every play failure is reported to MAX as INTERNAL_ERROR, whatever the Adfurikun
            // error was.
            rewardListener?.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR)
        }
    }
}
