/*
 * Serves rectangle placements through the IronSource banner worker, adding no behaviour.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class RectangleWorker_IronSource(adNetworkKey: String) :
    BannerWorker_IronSource(adNetworkKey)
