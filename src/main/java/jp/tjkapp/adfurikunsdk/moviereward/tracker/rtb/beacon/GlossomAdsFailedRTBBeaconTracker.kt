/*
 * Failed-event counterpart of the primary beacon tracker, configured only through constructor
 * arguments. It uses the BEACON type and POST like the primary, but has its own strings and passes
 * 20 where the primary passes 10.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.beacon

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsFailedEventTrackerBase

class GlossomAdsFailedRTBBeaconTracker : GlossomAdsFailedEventTrackerBase(
    GlossomAdsEventTrackerBase.TrackerType.BEACON,
	dc.`ʌǒȏ_`(455078009),
    dc.`Ɏȏ̑̌`(-1718712942),
    dc.`Ɏȏ̑̌`(-1718711198),
    20,
    2,
    4,
    GlossomAdsLoader.HttpMethod.POST) {

}
