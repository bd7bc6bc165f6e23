/*
 * Routes ad view container events into the shared VisxAdManager given at construction. Size
 * changes store the new size and redo the layout, resume and destroy set the MRAID state on both
 * the manager and its web view, and orientation changes go to the manager's orientation handler.
 */
package com.quanorel.sdk;

import android.content.Context;
import android.util.Size;
import android.view.inputmethod.InputMethodManager;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.mraid.MraidProperties;

public class AdViewCallback implements VisxAdViewContainer.Callback {

    public final VisxAdManager adManager;

    public AdViewCallback(final VisxAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onSizeReset() {
        final Context context = adManager.context;
        final VisxAdView adView = adManager.adView;

        // Hides any soft keyboard attached to the ad view's window when the size is reset.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(adView.getWindowToken(), 0);
        }
    }

    @Override
    public void onSizeAvailable(final int width, final int height) {
        adManager.viewSize = new Size((int) width, (int) height);

        adManager.updateAdLayout();

        // The understitial is shown only when the container has an understitial handler; the
        // layout update above happens either way.
        if (adManager.adViewContainer.getUnderstitialHandler() == null) {
            return;
        }

        adManager.showUnderstitial();
    }

    @Override
    public void onResume() {
        MraidProperties.State defaultState = MraidProperties.State.DEFAULT;

        adManager.mraidState = defaultState;
        if (adManager.adView != null) {
            adManager.adView.setState(defaultState);
        }
    }

    @Override
    public void onOrientationChanged() {
        adManager.orientationHandler.applyOrientation();
    }

    @Override
    public void onDestroy() {
        if (adManager == null) {
            return;
        }
    
        // HIDDEN is pushed only when an ad was displayed, and always before destroy() is called on
        // the manager.
        if (adManager.adDisplayed) {
            // Tell the webview the ad is no longer visible.
            MraidProperties.State hidden = MraidProperties.State.HIDDEN;
            adManager.mraidState = hidden;
            if (adManager.adView != null) {
                adManager.adView.setState(hidden);
            }
        }
    
        adManager.destroy();
    }
}
