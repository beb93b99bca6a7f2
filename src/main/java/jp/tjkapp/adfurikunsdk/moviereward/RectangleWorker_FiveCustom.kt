/*
 * Serves rectangle placements with the Five custom native worker, adding nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class RectangleWorker_FiveCustom(adNetworkKey: String) :
    NativeAdWorker_FiveCustom(adNetworkKey)
