/*
 * Measures how much of an ad view is on screen and reports each change to the page by running an
 * mraid.exposureChange script. The script carries the visible rectangle in density-independent
 * pixels. lastExposure holds the last value sent, so repeated calls with the same exposure send
 * nothing.
 */
package com.quanorel.sdk;

import android.graphics.Rect;

import com.zendelia.visx.sdk.adview.VisxAdView;

public final class ExposureTracker
{
    /**
     * Starts as NaN so the first valid measurement always counts as a change, because NaN never
     * equals any number.
     */
    public double lastExposure = Double.NaN;
    public double exposurePercent;

    public void updateExposure(final VisxAdView view)
    {
        final Rect visibleRect = new Rect();
        final boolean isVisible = view.getGlobalVisibleRect(visibleRect);

        if (isVisible) {
            // Visible area over total area as a percentage: 200x50 visible of a 200x100 view gives
            // 10000 / 20000 * 100 = 50.0. A view with zero area and nothing visible gives 0 / 0.0
            // = NaN, which is never reported.
            this.exposurePercent = (visibleRect.height() * visibleRect.width()) / (double)
                    (view.getHeight() * view.getWidth()) * 100;
            this.exposurePercent = (this.exposurePercent >= 100) ? 100 : this.exposurePercent;
        } else {
            this.exposurePercent = 0;
        }

        final boolean exposurePercentChanged =
                !Double.isNaN(this.exposurePercent) && (this.exposurePercent != this.lastExposure);

        if (exposurePercentChanged) {
            this.lastExposure = this.exposurePercent;

            final Rect currentRect = new Rect();
            view.getLocalVisibleRect(currentRect);
            final int[] rect = { currentRect.left, currentRect.top, currentRect.width(), currentRect.height() };

            final float density = view.getContext().getResources().getDisplayMetrics().density;
            for (int count = 0; count < rect.length; count++) {
                // Converts pixels to dp, rounding to nearest: 301 px at density 2.0 becomes
                // (int)(150.5 + 0.5) = 151.
                rect[count] = (int)(rect[count] / density + 0.5f);
            }

            // Add the exposure_change event.
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mraid.exposureChange(");
            stringBuilder.append(this.exposurePercent);

            stringBuilder.append(", ");
            stringBuilder.append("{'x':");
            stringBuilder.append(rect[0]);
            stringBuilder.append(", 'y':");
            stringBuilder.append(rect[1]);
            stringBuilder.append(", 'width':");
            stringBuilder.append(rect[2]);
            stringBuilder.append(", 'height':");
            stringBuilder.append(rect[3]);
            stringBuilder.append("}");
        
            stringBuilder.append(", null);");

            view.runScript(stringBuilder.toString());
        }
    }
}
