/*
 * Parses an ad JSON string into one RtbContent. It reads the beacon URLs, media type and expiry
 * directly, and hands the video, end-card and opt-out sub-objects to their own parsers. Keys are
 * handled in whatever order the object yields them, and unknown keys are ignored.
 */
package jp.tjkapp.adfurikunsdk.moviereward.rtb

import com.xshield.dc

import org.json.JSONObject

data class RtbContent(
    var beaconImpression: String? = null,
    var beaconFinish: String? = null,
    var mType: String? = null,
    var video: RtbVideo? = null,
    var endCard: RtbEndCard? = null,
    var optOut: RtbExtOptOut? = null,
    var expiredAt: Int = 0
) {
    companion object {
        /**
         * Returns null for null, blank or malformed input; quality is passed unchanged to the
         * video parser.
         */
        fun getRtbContent(jsonString: String?, quality: String = "high"): RtbContent? {
            // These key names are obtained from dc on each call and then matched against the JSON
            // keys below.
            val BEACON_FINISH = dc.ʌǒȏ_(454712697)
            val BEACON_IMP = dc.`ˏ̓ɑ̒`(-2086771882)
            val EXPIRED_AT = dc.`Ǔ_̑ɒ`(-1329107851)

            if (jsonString == null || jsonString.isBlank()) {
                return null
            }

            val content = RtbContent()
            try {
                val ad = JSONObject(jsonString)
                val iterator = ad.keys()
                while (iterator.hasNext()) {
                    val keyStr = iterator.next()
                    // Each recognised key sets only its own field, so absent keys leave the
                    // constructor defaults, such as expiredAt 0.
                    when (keyStr) {
                        "mtype" ->
                            content.apply { mType = ad.optString(keyStr) }
                        "beacon" -> {
                            // A beacon value that is not a JSON object is skipped, leaving both
                            // beacon fields null.
                            ad.optJSONObject(keyStr)?.apply {
                                if (has(BEACON_IMP)) {
                                    content.apply { beaconImpression = optString(BEACON_IMP) }
                                }

                                if (has(BEACON_FINISH)) {
                                    content.apply { beaconFinish = optString(BEACON_FINISH) }
                                }
                            }
                        }
                        "video" ->
                            content.video = RtbVideo.getRtbVideo(ad.optJSONObject(keyStr)?.toString(),
                                quality
                            )
                        "endcard" ->
                            content.endCard = RtbEndCard.getRtbEndCard(
                                ad.optJSONObject(keyStr)?.toString()
                            )
                        "ext" ->
                            content.optOut = RtbExtOptOut.getRtbExtOptOut(
                                ad.optJSONObject(keyStr)?.let { ext ->
                                    ext.optJSONObject("optout")?.toString()
                                }
                            )
                        // optInt yields 0 when the value cannot be read as a number.
                        EXPIRED_AT ->
                            content.apply { expiredAt = ad.optInt(EXPIRED_AT) }
                    }
                }
            } catch (_: Exception) {
                return null
            }
            return content
        }
    }
}
