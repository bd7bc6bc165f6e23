// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.yoc, not served):
// Omid.activate as the VIS.X ad web view client calls it. No measurement is done.
package com.iab.omid.library.yoc;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    /** Activates the SDK once for the app. */
    public static void activate(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
