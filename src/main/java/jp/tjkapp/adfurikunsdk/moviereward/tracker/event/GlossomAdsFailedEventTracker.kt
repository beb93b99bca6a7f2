/*
 * Sets up a failed-event tracker for POST events with timeout 20, retry interval 2 and max retry
 * count 4, and uses the base class's delayed, limited resending as it is.
 */
package jp.tjkapp.adfurikunsdk.moviereward.tracker.event

import com.xshield.dc

import jp.tjkapp.adfurikunsdk.moviereward.GlossomAdsLoader
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsEventTrackerBase
import jp.tjkapp.adfurikunsdk.moviereward.tracker.GlossomAdsFailedEventTrackerBase

class GlossomAdsFailedEventTracker : GlossomAdsFailedEventTrackerBase(GlossomAdsEventTrackerBase.TrackerType.EVENT,
        dc.`ʏǯǏ`(1425867948),
        dc.`ˏ̓ɑ̒`(-2085857538),
        dc.`Ɏȏ̑̌`(-1718701702),
        20,
        2,
        4,
        GlossomAdsLoader.HttpMethod.POST) {

}
