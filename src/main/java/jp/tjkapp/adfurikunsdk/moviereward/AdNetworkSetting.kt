/*
 * Checks the per-network option Bundles and pushes the host app's child-directed, family-policy
 * and consent choices, plus a test-mode flag, into each network SDK. Every setter reads the same
 * tri-state values from AdfurikunMovieOptions, where null means "not specified" and usually leads
 * to no call at all, so the SDK keeps its own default. Where both child-directed and family-policy
 * values exist, a true child-directed flag generally wins and the family-policy value fills in
 * otherwise. Nearly every method swallows exceptions, so a missing or changed SDK leaves setup
 * incomplete instead of throwing to the caller.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle

import com.amoad.AMoAdLogger
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.five_corp.ad.FiveAdConfig
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.system.a
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ironsourceads.IronSourceAds
import com.vungle.ads.VunglePrivacySettings
import com.xshield.dc

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; each setter writes straight into global SDK settings, so calling it
 * again overwrites its earlier effect.
 */
object AdNetworkSetting {

    /**
     * Keys of the per-network options Bundle; isCheckParams looks up several of them.
     */
    const val KEY_PLACEMENT_ID = "placement_id"
    const val KEY_INSTANCE_ID = "instance_id"
    const val KEY_UNIT_ID = "unit_id"
    const val KEY_ACCOUNT_ID = "account_id"
    const val KEY_APPLICATION_ID = "application_id"
    const val KEY_PLACEMENT_REFERENCE_ID = "placement_reference_id"
    const val KEY_APPID = "appid"
    const val KEY_AD_SLOT_ID = "ad_slot_id"
    const val KEY_GAME_ID = "game_id"
    const val KEY_API_KEY = "api_key"
    const val KEY_MEDIA_ID = "media_id"
    const val KEY_FRAME_ID = "frame_id"
    const val KEY_BANNER_TYPE = "banner_type"
    const val KEY_AD_UNIT_ID = "ad_unit_id"
    const val KEY_APP_KEY = "app_key"
    const val KEY_APP_ID = "app_id"
    const val KEY_TAG = "tag"
    const val KEY_SID = "sid"
    const val KEY_PACKAGE_NAME = "package_name"
    const val KEY_FROM_ROOT = "from_root"
    const val KEY_AD_SPOT_ID = "adspot_id"
    const val KEY_SLOT_ID = "slot_id"
    const val KEY_SPOT_ID = "spot_id"
    const val KEY_ZONE_ID = "zone_id"

    /**
     * Rejects null, empty or whitespace-only text and the literal string "null"; e.g. " " and
     * "null" give false, while "abc" gives true.
     */
    fun isAdNetworkParamsValid(text: String?): Boolean {
        return !(text == null
                || text.isBlank()
                || text == "null")
    }

    /**
     * Picks the required keys from the enum ordinal, so reordering the AdNetwork constants changes
     * which keys are demanded. Returns true only when every required key holds a valid string.
     * Null options, ordinals 7 and 9, anything above 13, and any exception all give false. A value
     * stored under a non-String type reads as null from getString and also fails.
     */
    fun isCheckParams(options: Bundle?, adNetwork: AdfurikunAdNetwork.AdNetwork): Boolean {
        try {
            options?.let {
                //AdNetworkの序数で必須パラメータを判定
                when (adNetwork.ordinal) {
                    0 ->
                        return isAdNetworkParamsValid(it.getString(KEY_ZONE_ID))
                    1 ->
                        return isAdNetworkParamsValid(it.getString(KEY_GAME_ID)) &&
                                isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1423607876)))
                    2 ->
                        return isAdNetworkParamsValid(it.getString(KEY_MEDIA_ID)) &&
                                isAdNetworkParamsValid(it.getString(KEY_SPOT_ID))
                    3 ->
                        return isAdNetworkParamsValid(it.getString(KEY_APPLICATION_ID)) &&
                                isAdNetworkParamsValid(it.getString(KEY_PLACEMENT_REFERENCE_ID))
                    4 ->
                        return isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1422389004))) &&
                                isAdNetworkParamsValid(it.getString(KEY_SLOT_ID))
                    5 ->
                        return isAdNetworkParamsValid(it.getString(KEY_SID))
                    6 ->
                        return isAdNetworkParamsValid(it.getString(KEY_APPID)) &&
                                isAdNetworkParamsValid(it.getString(KEY_AD_SLOT_ID))
                    8 ->
                        return isAdNetworkParamsValid(it.getString(KEY_AD_UNIT_ID))
                    10 ->
                        return isAdNetworkParamsValid(it.getString(dc.`Ǔ͍̑͑`(-464931752))) &&
                                isAdNetworkParamsValid(it.getString(KEY_INSTANCE_ID))
                    // Ordinal 11 needs four keys, including the ones shared with cases 1, 4 and
                    // 10, and the && chain stops at the first invalid one.
                    11 ->
                        return isAdNetworkParamsValid(it.getString(dc.`Ǔ͍̑͑`(-464931752))) &&
                                isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1422389004))) &&
                                isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1423607876))) &&
                                isAdNetworkParamsValid(it.getString(KEY_UNIT_ID))
                    12 ->
                        return isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1422389004))) &&
                                isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1423607876)))
                    13 ->
                        return isAdNetworkParamsValid(it.getString(KEY_ACCOUNT_ID)) &&
                                isAdNetworkParamsValid(it.getString(dc.ʏǯǏ(1423607876)))
                    else -> return false
                }
            }
        } catch (e:Exception) {}
        // Reached when options is null, because the let block is then skipped, and after a
        // swallowed exception.
        return false
    }

    /**
     * Looks the version up by reflection, calling the static getVersion with a null receiver.
     * Falls back to a fixed default string when the class or method is absent, the call throws, or
     * it returns null.
     */
    fun getAdMobVersion() : String{
        val default = dc.`Ɏȏ̑̌`(-1717358854)
        return try {
            val versionInfo = Class.forName("com.google.android.gms.ads.MobileAds").getMethod("getVersion").invoke(null)
            versionInfo?.toString() ?: default
        } catch (e: Exception) {
            default
        }
    }

    @JvmStatic
    fun setAdMob() {
        try {
            // Starts from the configuration currently set, so fields not touched here keep their
            // earlier values.
            val configurationBuilder = MobileAds.getRequestConfiguration().toBuilder()
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            //TFCD設定
            isChildDirected?.let { value ->
                configurationBuilder.setTagForChildDirectedTreatment(if(value) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            } ?: run {
                // A null child-directed option maps to the unspecified tag.
                configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
            }

            //G設定
            run declaredG@{
                val isGoogleFamiliesPolicy = AdfurikunMovieOptions.isGoogleFamiliesPolicy()
                isGoogleFamiliesPolicy?.let { value ->
                    val tag = if (value) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
                    //ChildDirectedがtrueの時は上書きしない
                    if (AdfurikunMovieOptions.isChildDirected() != true) {
                        // Family policy replaces the tag only when child-directed is not true.
                        // E.g. child false with policy true ends with tag 1 and rating G, while
                        // child true with policy false keeps tag 1 and sets an unspecified rating.
                        configurationBuilder.setTagForChildDirectedTreatment(tag)
                    }
                    //G設定
                    if (configurationBuilder.setMaxAdContentRating(
                            if (tag != RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE) RequestConfiguration.MAX_AD_CONTENT_RATING_G else RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED
                        ) != null
                    ) {
                        // A non-null builder from the setter ends the block here, so the fallback
                        // below runs only when the family policy is null.
                        return@declaredG
                    }
                }

                //G未設定
                if (AdfurikunMovieOptions.isChildDirected() == null){
                    // Reached when the policy is null; the tag is reset only if the child option
                    // is also null, otherwise the value set above stays.
                    configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
                }
                configurationBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED)
            }
            // Nothing takes effect until the built configuration is applied, and an exception
            // anywhere above skips this call entirely.
            MobileAds.setRequestConfiguration(configurationBuilder.build())
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setAppLovin(sdk: AppLovinSdk, isTestMode: Boolean) {
        try {
            // Consent is passed only when it is specified for this network; null leaves the SDK's
            // consent untouched.
            val hasUserConsentAdNetwork = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.APPLOVIN)
            hasUserConsentAdNetwork?.let {
                //Applovin SetUserConsent
                AppLovinPrivacySettings.setHasUserConsent(it)
            }

            //AppLovin DebugMode
            sdk.settings?.setCreativeDebuggerEnabled(isTestMode)
            // settings is null-checked, so a missing settings object silently skips both debug
            // flags.
            sdk.settings?.setVerboseLogging(isTestMode)
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setVungle() {
        try {
            //Vungle CoppaCompliance
            var isCopacompliance = AdfurikunMovieOptions.isChildDirected()
            val googleFamiliesPolicy = AdfurikunMovieOptions.isGoogleFamiliesPolicy()
            googleFamiliesPolicy?.let { isGFPolicy ->
                //ChildがTrueでない時だけGoogleFamiliesPolicyに合わせる
                if (isCopacompliance != true) {
                    // Merged COPPA value: a true child flag stays true, otherwise a non-null
                    // family-policy value replaces it. E.g. child false with policy true gives
                    // true, and both null sends nothing.
                    isCopacompliance = isGFPolicy
                }
            }
            isCopacompliance?.let {
                VunglePrivacySettings.setCOPPAStatus(it)
            }

            //Vungle setConsentStatus
            val hasUserConsentVungle = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.VUNGLE)
            hasUserConsentVungle?.let {
                // Passes the consent together with a fixed version string; null consent makes no
                // call.
                VunglePrivacySettings.setGDPRStatus(it, "4.3.0")
            }
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setUnityAds(context: Context, isTestMode: Boolean) {
        // Only NoSuchMethodError is caught here, and the debug-mode call after this block runs
        // even when that error skips the metadata.
        try {
            //Unity MediationMetaData
            val mediationMetaData = MediationMetaData(context)

            val googleFamiliesPolicy = AdfurikunMovieOptions.isGoogleFamiliesPolicy()
            // A missing family-policy value counts as false, so the first metadata entry then gets
            // "none".
            val isAdultUser = googleFamiliesPolicy ?: false

            mediationMetaData.set(dc.ȎɌɌȓ(-732593337), if (isAdultUser) "app" else "none")
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            // Child-directed is reported true only when the option is true and the family policy
            // is not true; e.g. child true with policy true sends false.
            val isChildDirectedBoolean =
                if ((isChildDirected == null) || (isChildDirected == false) || isAdultUser) {
                    false
                } else if (isChildDirected) {
                    true
                } else {
                    false
                }
            mediationMetaData.set(dc.ʏǯǏ(1425197684), isChildDirectedBoolean)
            //GDPR Consent
            val hasUserConsentUnityAds = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.UNITY_ADS)
            hasUserConsentUnityAds?.let {
                mediationMetaData.set("gdpr.consent", it)
            }
            // The entries are written only by commit, so an error before this line drops all of
            // them.
            mediationMetaData.commit()
        } catch (e: NoSuchMethodError) {
        }
        // set unityAds Debug Mode
        UnityAds.setDebugMode(isTestMode)
    }

    /**
     * Enables the logger only in test mode, and failures are ignored.
     */
    @JvmStatic
    fun setAmoAd(isTestMode: Boolean) {
        try {
            //AMoAd
            AMoAdLogger.getInstance().isEnabled = isTestMode
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setFyber() {
        try {
            //COPPA Fyber
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            isChildDirected?.let {
                if(it) {
                    // Each audience flag is applied only when its option is true. False or null
                    // makes no call, so nothing here undoes an earlier true.
                    InneractiveAdManager.currentAudienceAppliesToCoppa()
                }
            }

            val googleFamiliesPolicy = AdfurikunMovieOptions.isGoogleFamiliesPolicy()
            googleFamiliesPolicy?.let {
                if (it) {
                    InneractiveAdManager.currentAudienceIsAChild()
                }
            }

            val hasUserConsentFyber = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.FYBER)
            hasUserConsentFyber?.let {
                // Applying GDPR consent
                InneractiveAdManager.setGdprConsent(it)
            } ?: run {
                // A null consent clears any stored GDPR data instead of leaving it, unlike most
                // setters here.
                InneractiveAdManager.clearGdprConsentData()
            }
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setFive(config: FiveAdConfig, isTestMode: Boolean) {
        try {
            //Five
            config.isTest = isTestMode
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setPangle(config: PAGConfig.Builder, isTestMode: Boolean) {
        try {
            //Pangle coppa設定
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            isChildDirected?.let {
                //Pangleは賛否反対になる特別
                val coppa: Int = if (it) 0 else 1
                // E.g. child-directed true sends 0 and false sends 1; null sends nothing.
                config.setPAConsent(coppa)
            }

            //Pangle GDPR設定
            val hasUserConsentAdNetwork = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.PANGLE)
            hasUserConsentAdNetwork?.let {
                // Consent maps to 1 for true and 0 for false.
                config.setGDPRConsent(if (it) 1 else 0)
            }

            //Pangle DebugMode
            config.debugLog(isTestMode)
        } catch (e :Exception) {}
    }

    @JvmStatic
    fun setIronSource() {
        try {
            //IronSource
            //Coppa
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            // The same key is written by the child-directed step and again by the family-policy
            // step below, so the later write decides the value.
            val key = dc.`Ɏȏ̑̌`(-1715860598)
            isChildDirected?.let {
                IronSourceAds.setMetaData(key, it.toString())
            }

            //Metadata AndLimitAdTracking
            val isGoogleFamiliesPolicy = AdfurikunMovieOptions.isGoogleFamiliesPolicy()
            isGoogleFamiliesPolicy?.let {
                //KEY="is_deviceid_optout" VALUE="true or false"
                IronSourceAds.setMetaData("is_deviceid_optout", it.toString())
                //Child Coppa
                if (AdfurikunMovieOptions.isChildDirected() != true) {
                    // Family policy overwrites the key only when child-directed is not true. E.g.
                    // child false with policy true ends as "true", and child true keeps "true".
                    IronSourceAds.setMetaData(key, it.toString())
                }
            }

            //GDPR
            val hasUserConsentIronSource = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.IRONSOURCE)
            hasUserConsentIronSource?.let {
                // Consent is forwarded only when it is set for this network.
                IronSourceAds.setConsent(it)
            }
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun setInMobi(isTestMode: Boolean) {
        try {
            //Inmobi
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            val googleFamiliesPolicy = AdfurikunMovieOptions.isGoogleFamiliesPolicy()
            // When the policy is set, the result is true if child-directed is true and the policy
            // value otherwise. When the policy is null, the child value is used as it is. E.g.
            // child false with policy true gives true, and both null gives null, which skips the
            // call.
            val inmobiChildDirected : Boolean? = googleFamiliesPolicy?.let { isGoogle ->
                if (isChildDirected == true){
                    true
                }else {
                    isGoogle
                }
            }?: run {
                isChildDirected
            }
            inmobiChildDirected?.let {
                InMobiSdk.setIsAgeRestricted(it)
            }

            //UserConsentを設定
            val hasUserConsentInmobi = AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.INMOBI)
            hasUserConsentInmobi?.let {
                val consentObject = JSONObject()
                try {
                    // The same consent is carried twice: under the SDK's availability key and as a
                    // "gdpr" field of "1" or "0".
                    consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, it)
                    consentObject.put("gdpr", if (it) "1" else "0")
                    InMobiSdk.updateGDPRConsent(consentObject)
                } catch (e: JSONException) {
                    // A JSON failure is only printed and does not stop the log-level step below.
                    e.printStackTrace()
                }
            }

            //InmobiLogcat
            InMobiSdk.setLogLevel(
                if (isTestMode) {
                    // Test mode turns on debug logging; otherwise logging is turned off.
                    InMobiSdk.LogLevel.DEBUG
                } else {
                    InMobiSdk.LogLevel.NONE
                }
            )
        } catch (e :Exception) {}
    }

    @JvmStatic
    fun setMintegral(context:Context, sdk: a) {
        try {
            //Mintegral coppa設定
            val isChildDirected = AdfurikunMovieOptions.isChildDirected()
            isChildDirected?.let {
                // The context is passed through to both calls on sdk; a null option makes no call.
                sdk.setCoppaStatus(context, it)
            }

            //Mintegral GDPR設定
            val hasUserConsentAdNetwork =
                AdfurikunMovieOptions.hasUserConsentAdNetwork(AdfurikunAdNetwork.AdNetwork.MINTEGRAL)
            hasUserConsentAdNetwork?.let {
                // Consent is sent as 1 for true and 0 for false.
                sdk.setConsentStatus(context, if (it) 1 else 0)
            }
        } catch (e :Exception) {}
    }
}
