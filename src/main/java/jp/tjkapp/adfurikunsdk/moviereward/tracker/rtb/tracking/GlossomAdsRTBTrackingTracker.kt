/*
 * Sends RTB tracking URLs by GET with no body, after buildUrl fills a random number, the current
 * local time and a preference flag into the URL. Its buildUrl works the same way as the beacon
 * tracker's and replaces the same tokens.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.tracking

import com.xshield.dc

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsPreferencesUtil
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase

class GlossomAdsRTBTrackingTracker : GlossomAdsEventTrackerBase(
    GlossomAdsEventTrackerBase.TrackerType.TRACKING,
	dc.`_͔ƌ͑ƒ`(-1835278581),
    dc.`ȎɌɌȓ`(-732943377),
    dc.`_͔ƌ͑ƒ`(-1835278741),
    10,
	2,
	4,
    GlossomAdsLoader.HttpMethod.GET) {

	/**
	 * The random value is drawn from 0..99999999 inclusive and padded to eight digits, so 7
	 * becomes "00000007". The date uses Locale.US with the device's default time zone.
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

	/**
	 * Null or blank URLs are dropped before buildUrl runs; the body passed to the base tracker is
	 * always null.
	 */
	fun sendEvent(url: String?, uniqueId: String? = null) {
		if (url.isNullOrBlank()) {
			return
		}
		sendEvent(buildUrl(url), null, uniqueId)
	}
}
