/*
 * Why a view may cover an ad without counting against its visibility.
 */
package com.iab.omid.library.applovin.adsession;

public enum FriendlyObstructionPurpose {
   VIDEO_CONTROLS,
   CLOSE_AD,
   NOT_VISIBLE,
   OTHER
}
