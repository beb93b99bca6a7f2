/*
 * Adds nothing to NativeAdWorker_Fan; its constructor only forwards the ad network key.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class RectangleWorker_Fan : NativeAdWorker_Fan {

    constructor(adNetworkKey: String) : super(adNetworkKey)

}
