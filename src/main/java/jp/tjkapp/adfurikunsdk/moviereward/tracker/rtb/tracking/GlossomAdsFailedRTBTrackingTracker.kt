/*
 * Failed-event counterpart of the primary tracking tracker, configured only by constructor
 * arguments. It uses the TRACKING type and GET like the primary, but has its own strings and
 * passes 20 where the primary passes 10.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.rtb.tracking

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsFailedEventTrackerBase

class GlossomAdsFailedRTBTrackingTracker : GlossomAdsFailedEventTrackerBase(
    GlossomAdsEventTrackerBase.TrackerType.TRACKING,
	dc.`ʏǯǏ`(1425875260),
    dc.`Ɏȏ̑̌`(-1718714126),
    dc.`ʌǒȏ_`(455075961),
    20,
    2,
    4,
    GlossomAdsLoader.HttpMethod.GET) {

}
