/*
 * Carries the result of one request as a mutable data class. Every field has a default, so an
 * instance can be created empty and filled in step by step as the request proceeds.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.xshield.dc

data class GlossomAdsResponse(
        var isSuccess: Boolean = false,
        var isTimeout: Boolean = false,
        var data: String? = null,
        var requestUrl: String? = null,
        var filePath: String? = null,
        var zoneId: String? = null,
        var adId: String? = null,
        var contentSize: Int = 0,
        var downloadedSize: Int = 0,
        var elapsedTime: Float = 0f,
        var speed: Float = 0f,
        var responseCode: Int = 0,
        var errorMessage: String = "") {

    /**
     * Joins each field's value after a label returned by dc, in declaration order, and closes with
     * ")"; null fields print as "null".
     */
    override fun toString(): String {
        return dc.ȎɌɌȓ(-732741977) + isSuccess +
                dc.`Ǔ͍̑͑`(-464581856) + isTimeout +
                dc.`Ǔ_̑ɒ`(-1329293931) + data +
                dc.ʌǒȏ_(454880105) + requestUrl +
                dc.`ˏ̓ɑ̒`(-2085653778) + filePath +
                dc.ʏǯǏ(1425941020) + zoneId +
                dc.`Ɏȏ̑̌`(-1718774470) + adId +
                dc.`Ɏȏ̑̌`(-1719331734) + contentSize +
                dc.`Ɏȏ̑̌`(-1718774286) + downloadedSize +
                dc.`Ǔ͍̑͑`(-464810816) + elapsedTime +
                dc.`Ǔ_̑ɒ`(-1329295307) + speed +
                dc.`Ǔ_̑ɒ`(-1326318931) + responseCode +
                dc.ȎɌɌȓ(-731693057) + errorMessage + ")"
    }
}
