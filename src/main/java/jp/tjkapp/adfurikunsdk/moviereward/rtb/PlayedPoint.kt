/*
 * Records one named playback event at a second offset, with optional URLs.
 */
package jp.tjkapp.adfurikunsdk.moviereward.rtb

data class PlayedPoint (
    val eventName: String,
    val sec: Int,
    val urls: List<String>? = null
)
