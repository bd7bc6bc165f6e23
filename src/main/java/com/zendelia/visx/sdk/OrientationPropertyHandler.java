/*
 * Locks the host activity's screen orientation according to two ad-supplied properties,
 * forceOrientation and allowOrientationChange. The ad bridge writes both fields from its
 * setOrientationProperties call and invokes applyOrientation only when pendingApply is already
 * true. applyOrientation reads the activity from the ad manager, so that activity must exist when
 * it runs. setDefaults restores the starting state and is also called by the constructor.
 */
package com.zendelia.visx.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class OrientationPropertyHandler {
    public final VisxAdManager adManager;

    public boolean pendingApply;
    public String forceOrientation;
    public boolean allowOrientationChange;
    public int savedOrientation;

    public OrientationPropertyHandler(VisxAdManager adManager) {
        this.adManager = adManager;
        setDefaults();
    }

    public void applyOrientation() {
        // With changes allowed and no forced orientation there is nothing to lock, so the activity
        // is left as it is.
        if (allowOrientationChange && forceOrientation.equals("none")) {
            return;
        }
        final Activity adActivity = this.adManager.getActivity();
        // The value -999 set by setDefaults marks that nothing is saved yet, so only the first
        // call records the activity's requested orientation and later calls keep it.
        if (savedOrientation == -999) {
            savedOrientation = adActivity.getRequestedOrientation();
        }
        if (forceOrientation.equals("portrait")) {
            adActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (forceOrientation.equals("landscape")) {
            adActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Any other forceOrientation value, including "none" when changes are not allowed,
            // locks the screen to its current physical orientation.
            final int rotation = adActivity.getWindowManager().getDefaultDisplay().getRotation();
            final Display display = adActivity.getWindowManager().getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // True when the device's unrotated shape is portrait; for example rotation 0 with
            // 1080x2340 metrics gives true, and rotation 90 with 2340x1080 also gives true.
            boolean naturalPortrait = (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && metrics.heightPixels > metrics.widthPixels) ||
                    ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && metrics.heightPixels < metrics.widthPixels));

            int orientation;
            // Maps the rotation to a fixed orientation; for example a naturally portrait phone at
            // ROTATION_90 becomes landscape, and at ROTATION_270 reverse landscape.
            switch (rotation) {
                case Surface.ROTATION_0:
                    if (naturalPortrait) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (naturalPortrait) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                    break;
                case Surface.ROTATION_180:
                    if (naturalPortrait) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (naturalPortrait) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;
                default:
                    // An unrecognised rotation value falls back to portrait.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
            adActivity.setRequestedOrientation(orientation);
        }
    }

    public final void setDefaults() {
        forceOrientation = "none";
        allowOrientationChange = true;
        savedOrientation = -999;
        pendingApply = false;
    }
}
