/*
 * Serves rectangle placements through the Mintegral banner worker, adding no behaviour.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class RectangleWorker_Mintegral(adNetworkKey: String) :
    BannerWorker_Mintegral(adNetworkKey)
