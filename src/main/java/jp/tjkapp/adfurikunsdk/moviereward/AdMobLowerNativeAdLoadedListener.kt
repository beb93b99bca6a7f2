/*
 * Forwards each loaded unified native ad to AdMobLowerNativeAd.onNativeAdLoaded, along with the
 * owner given at construction.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener

class AdMobLowerNativeAdLoadedListener(val owner: AdMobLowerNativeAd) : OnUnifiedNativeAdLoadedListener {
    public override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        jp.tjkapp.adfurikunsdk.moviereward.AdMobLowerNativeAd.onNativeAdLoaded(owner, unifiedNativeAd)
    }
}
