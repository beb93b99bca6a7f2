/*
 * Models an end card parsed from JSON, together with the local file of its downloaded image.
 * getRtbEndCard fills in the fields and setDlImagePath attaches the file. isValid then requires
 * that file to exist on disk, but only for a card of one particular resource type.
 */
package jp.tjkapp.adfurikunsdk.moviereward.rtb

import com.xshield.dc

import java.io.File

import org.json.JSONObject

data class RtbEndCard(
    var width: Int = 0,
    var height: Int = 0,
    var click: String? = null,
    var resourceType: String? = null,
    var mimeType: String? = null,
    var resource: String? = null,
    var tracking: RtbTracking? = null
) {
    var dlImagePath: File? = null

    /**
     * Assigns the path only when the resource text contains contentUrl; otherwise any earlier path
     * is kept. For example, resource "<img src=a.png>" with contentUrl "a.png" sets it.
     */
    fun setDlImagePath(path: File?, contentUrl: String) {
        if (resource?.contains(contentUrl) == true) {
            dlImagePath = path
        }
    }

    /**
     * True for a null or whitespace-only resource.
     */
    fun isEmptyResource(): Boolean {
        return resource?.isBlank() ?: true
    }

    /**
     * Only a non-empty resource whose type equals the dc-derived name needs dlImagePath to be an
     * existing file; every other case returns true.
     */
    fun isValid(): Boolean {
        if (!isEmptyResource()) {
            if (dc.`ˏ̓ɑ̒`(-2087635698) == resourceType) {
                return dlImagePath?.isFile ?: false
            }
        }
        return true
    }

    companion object {
        fun getRtbEndCard(jsonString: String?): RtbEndCard {
            val content = RtbEndCard()

            if (jsonString == null || jsonString.isBlank()) {
                return content
            }

            // Malformed JSON is caught here, so a default card is returned rather than null,
            // unlike RtbContent.
            try {
                val endcard = JSONObject(jsonString)
                val iterator = endcard.keys()
                while (iterator.hasNext()) {
                    val keyStr = iterator.next()
                    when (keyStr) {
                        "click" ->
                            content.apply { click = endcard.optString(keyStr) }
                        "tracking" ->
                            content.apply { tracking = RtbTracking.getRtbTrackingEndCard(
                                endcard.optJSONObject(keyStr)?.toString()
                            ) }
                        "mimetype" ->
                            content.apply { mimeType = endcard.optString(keyStr) }
                        "height" ->
                            content.apply { height = endcard.optInt(keyStr) }
                        "resource" ->
                            content.apply { resource = endcard.optString(keyStr) }
                        "width" ->
                            content.apply { width = endcard.optInt(keyStr) }
                        "resource_type" ->
                            content.apply { resourceType = endcard.optString(keyStr) }
                    }
                }
            } catch (_: Exception) {}

            return content
        }
    }
}
