/*
 * Holds debug switches and per-app ad network settings, and triggers
 * AdfurikunEventTracker.sendSevereError reports for debug actions. An action that needs ad info or
 * a severe event URL either sends at once or, when that data is missing, raises a matching Severe
 * flag instead. forceStop resets every flag and the stored map.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.xshield.dc

import java.util.HashMap

import jp.tjkapp.adfurikunsdk.moviereward.tracker.event.AdfurikunEventTracker

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONObject

object AdfurikunDebugUtility {
    internal var isForceSendEvent = false
    internal var isForceSendEventSevere = false
    internal var isAdNetworkInformationSevere = false
    /**
     * Keyed by app ID. Each entry is replaced wholesale by the next map given for that app.
     */
    internal val adNetworkInfoMap =
        HashMap<String, HashMap<String, Int>>()

    @JvmStatic
    fun forceSendEvent() {
        isForceSendEvent = true

        val latestMediator = AdfurikunEventTracker.mLatestMediator

        // Sending needs the latest mediator's ad info. Without it, the flag records that the
        // report is still owed.
        if (latestMediator?.mGetInfo?.adInfo != null) {
            isForceSendEventSevere = false
            AdfurikunEventTracker.sendSevereError(
                AdfurikunEventTracker.mLatestMediator,
                dc.ʏǯǏ(1425644180)
            )
        } else {
            isForceSendEventSevere = true
        }
    }

    @JvmStatic
    fun setAdNetworkInformation(appId: String, adNetworkInformation: HashMap<String, Int>) {
        // Blank IDs or empty maps are ignored, leaving all state unchanged.
        if (appId.isNotBlank() && adNetworkInformation.isNotEmpty()) {
            adNetworkInfoMap[appId] = adNetworkInformation

            val severeEventUrl = FileUtil.getSevereEventUrl(appId)
            // Without a stored severe event URL for this app, the report is deferred by setting
            // the flag.
            if (severeEventUrl.isNotBlank()) {
                isAdNetworkInformationSevere = false
                AdfurikunEventTracker.sendSevereError(null, dc.ʏǯǏ(1425644732), appId = appId)
            } else {
                isAdNetworkInformationSevere = true
            }
        }
    }

    @JvmStatic
    fun setAdNetworkInformationToPlugin(appId: String, adNetworkInformation: HashMap<String, String>) {
        try {
            if (appId.isNotBlank() && adNetworkInformation.isNotEmpty()) {
                val map = HashMap<String, Int>()
                for ((k, v) in adNetworkInformation) {
                    // toInt throws on a non-numeric value such as "abc". The catch then drops the
                    // whole call, so nothing is stored even if other entries were valid.
                    map[k] = v.toInt()
                }
                setAdNetworkInformation(appId, map)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun clearAdNetworkInformation(appId: String) {
        if (appId.isNotBlank()) {
            adNetworkInfoMap.remove(appId)
            // Also clears the deferred ad network information report.
            isAdNetworkInformationSevere = false
        }
    }

    @JvmStatic
    fun removeAllCaches() {
        FileUtil.clearCacheData()
        AdfurikunEventTracker.sendSevereError(null, dc.`_͔ƌ͑ƒ`(-1835048701))
    }

    @JvmStatic
    fun resetFrequency() {
        FileUtil.removePlaybackFrequencyInfo()
        FileUtil.removeInHouseAdLastImpDate()

        // Builds a one-element array holding a single JSON object with two key/value pairs, sent
        // as appInfo.
        val array = JSONArray()
        array.put(
            JSONObject()
                .put(dc.`Ǔ_̑ɒ`(-1326886099), dc.`ˏ̓ɑ̒`(-2088548594))
                .put(dc.`ˏ̓ɑ̒`(-2088128786), dc.`ˏ̓ɑ̒`(-2086089402))
        )
        AdfurikunEventTracker.sendSevereError(null, appInfo = array)
    }

    @JvmStatic
    fun forceStop() {
        isForceSendEvent = false
        isForceSendEventSevere = false
        isAdNetworkInformationSevere = false
        adNetworkInfoMap.clear()
    }
}
