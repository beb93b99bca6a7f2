/*
 * Sends RTB beacon events by POST after filling per-request values into the URL template. buildUrl
 * swaps tokens for a random number, the current local time and a flag read from shared
 * preferences. sendEvent then hands the result to the base tracker along with the body and
 * uniqueId.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.beacon

import com.xshield.dc

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsPreferencesUtil
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase

class GlossomAdsRTBBeaconTracker : GlossomAdsEventTrackerBase(
    GlossomAdsEventTrackerBase.TrackerType.BEACON,
	dc.`ʌǒȏ_`(455078513),
    dc.`Ǔ͍̑͑`(-464774968),
    dc.`Ǔ_̑ɒ`(-1329100683),
    10,
	2,
	4,
    GlossomAdsLoader.HttpMethod.POST) {

	/**
	 * Each String.replace swaps every occurrence, and a template without a given token is left
	 * unchanged. For example, a random value of 42 becomes "00000042". The flag is false when the
	 * preferences cannot be opened or the key is absent, and a false flag is written as "0".
	 */
	private fun buildUrl(src: String) : String {
		val randomNumber = (0..99999999).random().toString().padStart(8, '0')
		val url1 = src.replace(dc.`ʌǒȏ_`(455079305), randomNumber)
		val df = SimpleDateFormat(dc.`ȎɌɌȓ`(-732945513), Locale.US).apply {
			timeZone = TimeZone.getDefault()
		}
		val date = df.format(Date()).replace(dc.`Ǔ͍̑͑`(-464776072).toRegex(), dc.`Ɏȏ̑̌`(-1718712134))
		val url2 = url1.replace(dc.`ʏǯǏ`(1425882684), date)
		val spName = dc.`ʏǯǏ`(1425995756)
		val sp = GlossomAdsPreferencesUtil.getSharedPreferences(AdfurikunSdk.appContext, spName)
		val prefFlag = if (sp != null) {
			val key = dc.`ȎɌɌȓ`(-732698289)
			val defValue = false
			sp.getBoolean(key, defValue)
		} else {
			false
		}
		val flagValue = if (prefFlag) dc.`ˏ̓ɑ̒`(-2088569066) else "0"
		return url2.replace(dc.`_͔ƌ͑ƒ`(-1835285797), flagValue)
	}

	fun sendEvent(url: String, uniqueId: String, body: String) {
		sendEvent(buildUrl(url), body, uniqueId, 0)
	}
}
