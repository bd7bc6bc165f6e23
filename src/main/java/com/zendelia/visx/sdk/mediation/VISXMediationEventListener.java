/*
 * Forwards mediation events to the VISX ad objects it was built with. Load success and failure go
 * to the internal tracker, volume changes go to the ad manager's media callback, and the ad finish
 * goes to the action tracker. A mediated view is added to the ad container.
 */
package com.zendelia.visx.sdk.mediation;

import android.view.ViewGroup;

import com.zendelia.visx.sdk.InternalActionTrackerImpl;
import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.view.category.AdActionTracker;

public class VISXMediationEventListener {

    public final VisxAdViewContainer adView;
    public final InternalActionTrackerImpl tracker;
    public final AdActionTracker adActionTracker;
    public final VisxAdManager adManager;

    public VISXMediationEventListener(VisxAdViewContainer adView, InternalActionTrackerImpl tracker, AdActionTracker adActionTracker, VisxAdManager adManager) {
        this.adView = adView;
        this.tracker = tracker;
        this.adActionTracker = adActionTracker;
        this.adManager = adManager;
    }

    public void onVolumeChanged() {
        // adManager, tracker and adView may be null, and the matching calls are then skipped.
        // onAdFinished requires a non-null adActionTracker.
        if (adManager != null) {
            adManager.mediaChangeCallback.onMediaChanged();
        }
    }

    public void onAdFinished() {
        adActionTracker.onVisibilityChanged(true);
    }

    public void onAdLoaded(){
        if(tracker != null) {
            tracker.onAdExpanded(adManager, "Ad successfully loaded through the GoogleAds Manager SDK.");
        }
    }

    public void onAdLoadFailed(String errorMessage) {
        if(tracker != null) {
            // A load failure passes false as the last onNavigate argument, as BaseNetworkManager
            // does for 500, 503 and 504.
            tracker.onNavigate(adManager, "Currently no ad available with Google Ads SDK. Error Message : " + errorMessage, false);
        }
    }

    public void attachToContainer(ViewGroup view){
        if(adView != null && view != null) {
            adView.addChildView(view);
        }
    }
}
