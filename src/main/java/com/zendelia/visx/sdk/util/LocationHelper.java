package com.zendelia.visx.sdk.util;

import android.location.Location;
import android.location.LocationManager;

/**
 * The last known device location, kept for the ad request and the creative's getLocation().
 * -999.9 marks a coordinate that is not known.
 */
public final class LocationHelper {

    public static double latitude = -999.9;
    public static double longitude = -999.9;
    public static boolean locationAvailable = false;
    public static boolean locationPermissionGranted = false;
    /** MRAID location type: 1 from GPS or location services. */
    public static int type = 1;
    /** Accuracy in metres. */
    public static int accuracy = 0;
    /** Seconds since the fix. */
    public static long lastFix = 0;

    private LocationHelper() {
    }

    /** Takes the coordinates, accuracy and age of the given fix. */
    public static void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = (int) location.getAccuracy();
        type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) || LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) ? 1 : 2;
        lastFix = Math.max(0, (System.currentTimeMillis() - location.getTime()) / 1000);
        locationAvailable = true;
    }
}
