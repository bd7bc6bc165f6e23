package com.zendelia.visx.sdk.mraid;

/**
 * Device features the creative may ask about (mraid.supports), under their MRAID names.
 */
public enum NativeFeature {
    SMS("sms"),
    TEL("tel"),
    CALENDAR("calendar"),
    STORE_PICTURE("storePicture"),
    INLINE_VIDEO("inlineVideo"),
    LOCATION("location");

    public final String featureName;

    NativeFeature(String featureName) {
        this.featureName = featureName;
    }
}
