package com.zendelia.visx.sdk.util;

/**
 * Where an ad size shows: inline in the content or as a full-screen interstitial.
 */
public enum PlacementType {
    INLINE,
    INTERSTITIAL
}
