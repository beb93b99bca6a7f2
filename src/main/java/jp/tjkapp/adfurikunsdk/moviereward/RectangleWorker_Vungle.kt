/*
 * Serves rectangle placements through the Vungle banner worker, adding no behaviour.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class RectangleWorker_Vungle(adNetworkKey: String) : BannerWorker_Vungle(adNetworkKey)
