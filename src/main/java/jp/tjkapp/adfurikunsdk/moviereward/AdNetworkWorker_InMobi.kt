/*
 * Serves InMobi interstitial ads through the AdNetworkWorker lifecycle. initWorker reads the
 * account and placement ids from params, starts the InMobi SDK and records its version. loadAd
 * then builds a fresh InMobiInterstitial for the placement and loads it. One shared listener turns
 * InMobi callbacks into the base class notifications for prepare success, load error, play start,
 * finish, failure and close. isSdkReady needs both the flag set by the init callback and InMobi's
 * own state, so loads depend on initWorker having completed.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.xshield.dc

public class AdNetworkWorker_InMobi(private val adNetworkKey: String) : AdNetworkWorker() {
	private var interstitial: InMobiInterstitial? = null
	private var eventListener: InterstitialAdEventListener? = null
	private var accountId = ""
	private var placementId = 0L
	/**
	 * Builds the listener on first use and hands the same instance to every interstitial that
	 * loadAd creates. destroy clears it, so a later call builds a new one.
	 */
	private fun getEventListener(): InterstitialAdEventListener {
		if (eventListener == null) {
			eventListener = object : InterstitialAdEventListener() {
				override fun onAdClicked(interstitialAd: InMobiInterstitial, reward: Map<Any, Any>?) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ɏȏ̑̌`(-1718884046)}")
					// The reward map may be null here, and this loop only logs its entries.
					if (reward != null) {
						for (key in reward.keys) {
							val value = reward[key]
							LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${dc.ȎɌɌȓ(-732602849)}${value} ${key}")
						}
					}
				}

				override fun onAdFetchSuccessful(interstitialAd: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ɏȏ̑̌`(-1718882118)}")
				}

				override fun onAdImpression(interstitialAd: InMobiInterstitial) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ɏȏ̑̌`(-1718878686)}")
				}

				override fun onAdLoadFailed(interstitialAd: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.ʏǯǏ(1425557756)}")
					notifyLoadError(AdNetworkError(adNetworkKey, errorMessage = inMobiAdRequestStatus.message))
				}

				override fun onAdLoadSucceeded(interstitialAd: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2086069482)}")
					// The creative id is stored before success is reported, so it is already set
					// when notifyPrepareSuccess runs.
					setCreativeId(adMetaInfo.creativeID)
					notifyPrepareSuccess()
				}

				override fun onAdDismissed(interstitialAd: InMobiInterstitial) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2086071970)}")
					// Finish is reported here only when isRewarded is true. When it is false,
					// onRewardsUnlocked reports it instead, so the two callbacks split on that
					// flag.
					if (isRewarded) notifyFinishPlaying()
					notifyAdClose()
					// resetAd runs after the close notification, once the dismissed ad is no
					// longer needed.
					resetAd()
				}

				override fun onAdDisplayFailed(interstitialAd: InMobiInterstitial) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ɏȏ̑̌`(-1718881246)}")
					notifyFailedPlaying(movieErrorType = AdfurikunMovieError.MovieErrorType.INTERNAL_ERROR)
				}

				override fun onAdDisplayed(interstitialAd: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.ʌǒȏ_(454724929)}")
					notifyPlayStart()
				}

				override fun onAdFetchFailed(interstitialAd: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
					// Only logs. The load error reaches the base class through onAdLoadFailed.
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.ʏǯǏ(1425556604)}")
				}

				override fun onAdWillDisplay(interstitialAd: InMobiInterstitial) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2086069074)}")
				}

				override fun onRequestPayloadCreated(payload: ByteArray?) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ɏȏ̑̌`(-1718880254)}")
				}

				override fun onRequestPayloadCreationFailed(inMobiAdRequestStatus: InMobiAdRequestStatus) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`Ǔ_̑ɒ`(-1329413019)}")
				}

				override fun onRewardsUnlocked(interstitialAd: InMobiInterstitial, rewards: Map<Any, Any>) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "Ad rewards unlocked!")
					for (rewardsKey in rewards.keys) {
						val rewardValue = rewards[rewardsKey]
						LogUtil.v(dc.`_͔ƌ͑ƒ`(-1835248373), "${dc.`Ǔ_̑ɒ`(-1329412491)}$rewardValue $rewardsKey")
					}
					if (!isRewarded) notifyFinishPlaying()
				}

				override fun onUserLeftApplication(interstitialAd: InMobiInterstitial) {
					LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.ʏǯǏ(1425568588)}")
				}
			}
		}
		return eventListener!!
	}

	override fun destroy() {
		super.destroy()
		interstitial = null
		eventListener = null
	}

	override fun getAdNetworkKey(): String {
		return adNetworkKey
	}

	override fun getAdNetworkName(): String {
		return "InMobi"
	}

	override fun initWorker() {
		// Without an app context it returns without calling notifyInitFailed, so the caller gets
		// no failure signal.
		val context = AdfurikunSdk.getAppContext() ?: return
		val placementIdStr = (params?.getString("placement_id"))
		val accountId = (params?.getString(dc.`Ɏȏ̑̌`(-1718894462)))
		// Both ids are required, and an empty or whitespace-only value counts as missing.
		if (accountId.isNullOrBlank() || placementIdStr.isNullOrBlank()) {
			val errStr = "${logPrefix()}${dc.ʌǒȏ_(454737529)}"
			LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), errStr)
			notifyInitFailed(errStr)
			return
		}
		// INITIALIZING is saved before the asynchronous init starts. The callback later saves
		// NOTHING whether or not init failed.
		FileUtil.saveAdnwState(adnwContext, adNetworkKey, FileUtil.AdnwState.INITIALIZING)
		// The placement id must be a decimal integer, because toLong throws NumberFormatException
		// on any other text.
		this.placementId = placementIdStr.toLong()
		this.accountId = accountId
		InMobiSdk.init(context, accountId, null, object : SdkInitializationListener{
			override fun onInitializationComplete(error: Error?) {
				if (error != null){
					LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), "${dc.`Ɏȏ̑̌`(-1718883582)}${error.message}")
				}
				else {
					LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`_͔ƌ͑ƒ`(-1835097277))
					// The flag is set only on success, so isSdkReady stays false after a failed
					// init.
					mIsSdkInitialized = true
				}
				FileUtil.saveAdnwState(adnwContext, adNetworkKey, FileUtil.AdnwState.NOTHING)
			}
		})
		AdNetworkSetting.setInMobi(mIsTestMode)
		mSdkVersion = InMobiSdk.getVersion()
		LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.ʌǒȏ_(454704457)}$mSdkVersion")
	}

	override fun isCheckParams(params: Bundle?): Boolean {
		return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.INMOBI)
	}

	override fun isPrepared(): Boolean {
		// When no ad has been loaded yet, or destroy has cleared it, this reports false.
		val isReady = interstitial?.isReady ?: false
		LogUtil.d(dc.`_͔ƌ͑ƒ`(-1835248373), "${logPrefix()}${dc.`ˏ̓ɑ̒`(-2086043186)}${isReady}")
		return isReady
	}

	override fun isProvideTestMode(): Boolean {
		return false
	}

	override fun play() {
		super.play()
		// With no loaded ad, show is skipped and mIsPlaying keeps its value, although super.play()
		// has already run.
		interstitial?.let {
			it.show()
			mIsPlaying = true
		}
	}

	override fun isSdkReady(): Boolean {
		return mIsSdkInitialized && InMobiSdk.isSDKInitialized()
	}

	override fun loadAd() {
		val context = AdfurikunSdk.getAppContext() ?: return
		super.loadAd()
		// Each call replaces any previous interstitial, and readiness and playback then refer only
		// to the newest one. It uses placementId, which stays 0 until initWorker parses it.
		interstitial = InMobiInterstitial(context, placementId, getEventListener())
		interstitial!!.also { it.load() }
	}
}
