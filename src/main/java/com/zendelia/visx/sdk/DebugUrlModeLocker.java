package com.zendelia.visx.sdk;

/**
 * Marker looked up by {@link VisxAdManager.Builder}: while it is on the class path, ad requests go
 * to the VIS.X ad server with their query parameters instead of using the ad unit id as the URL.
 */
public final class DebugUrlModeLocker {

    private DebugUrlModeLocker() {
    }
}
