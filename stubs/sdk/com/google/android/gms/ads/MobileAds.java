// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (play-services-ads is not
// served here). YocAdNetwork only starts the SDK; this records that it was started.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    /** Starts the SDK for the app; the stand-in only remembers it. */
    public static void initialize(Context context) {
        initialized = true;
    }
}
