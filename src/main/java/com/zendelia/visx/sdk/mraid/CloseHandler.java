/*
 * Hides an ad. closeAd sets HIDDEN on both the manager and the view and shrinks the wrapper view
 * to 0×0. If an ad is displayed, it also asks the manager to update its size and reports the
 * collapse. closeAdOnUiThread posts the same work to the activity's UI thread.
 */
package com.zendelia.visx.sdk.mraid;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;

/**
 * Ad view close handler functions
 */
public final class CloseHandler {

    public static void closeAdOnUiThread(final VisxAdManager adManager, final VisxAdView view, final VisxContainerWrapperView wrapperView) {
        adManager.getActivity().runOnUiThread(() -> closeAd(adManager, view, wrapperView));
    }

    public static void closeAd(VisxAdManager adManager, VisxAdView view, VisxContainerWrapperView wrapperView) {
        adManager.mraidState = MraidProperties.State.HIDDEN;
        view.setState(adManager.mraidState);

        ViewGroup.LayoutParams params = wrapperView.getLayoutParams();
        // Missing params are replaced by new 0×0 LinearLayout params; existing ones are zeroed in
        // place. Either way they are set again, so a new layout is requested.
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, 0);
        } else {
            params.width = 0;
            params.height = 0;
        }

        wrapperView.setLayoutParams(params);

        if (adManager.adDisplayed) {
            adManager.updateSizeAsync(false, true);
            adManager.adActionTracker.onAdCollapsed();
        }
    }

}
