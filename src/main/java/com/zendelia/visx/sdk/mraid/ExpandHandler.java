/*
 * Moves an ad between the DEFAULT and EXPANDED MRAID states, doing the view work on the activity's
 * UI thread and keeping adManager.mraidState in step with the view's state. expandWithResize first
 * closes an active resize. It then has applyExpanded set the container to WRAP_CONTENT, bring it
 * to the front, show the close region and notify the manager.
 */
package com.zendelia.visx.sdk.mraid;

import android.view.ViewGroup.LayoutParams;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdView;

public final class ExpandHandler {

    /**
     * Returns the ad to its default state and layout.
     */
    public static void expandAd(final VisxAdManager adManager, final VisxAdView view) {
        // stopViewableThread runs on the calling thread before the UI work is posted.
        view.stopViewableThread();

        adManager.getActivity().runOnUiThread(() -> {
            view.setState(MraidProperties.State.DEFAULT);
            adManager.mraidState = MraidProperties.State.DEFAULT;
            adManager.setExpandedFlag(false);
            // This is the same updateSizeAsync(false, true) call that CloseHandler makes.
            // onAdCollapsed fires only while an ad is displayed.
            adManager.updateSizeAsync(false, true);

            if (adManager.adDisplayed) {
                adManager.adActionTracker.onAdCollapsed();
            }
        });
    }

    /**
     * Expands the ad, closing a previous resize first.
     */
    public static void expandWithResize(VisxAdManager adManager, VisxAdView view, ResizeHandler resizeHandler) {
        if (resizeHandler != null && resizeHandler.resized) {
            // Close the resized view before expanding.
            resizeHandler.closeOnUiThread();
        }

        adManager.getActivity().runOnUiThread(() -> applyExpanded(adManager, view));
    }

    /**
     * Carries out the steps necessary to expand the ad.
     */
    public static void applyExpanded(VisxAdManager adManager, VisxAdView view) {
        adManager.getAdContainer().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        adManager.getAdContainer().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        adManager.getAdContainer().bringToFront();
        view.setClickable(true);
        view.setLongClickable(true);

        // The close region is first positioned at the stored closeButtonPosition, and only then
        // marked visible.
        adManager.updateCloseRegion(adManager.closeButtonPosition);
        adManager.closeRegionVisible = true;
        adManager.setExpandedFlag(true);
        view.setState(MraidProperties.State.EXPANDED);
        adManager.mraidState = MraidProperties.State.EXPANDED;

        adManager.notifyExpanded();
    }
}
