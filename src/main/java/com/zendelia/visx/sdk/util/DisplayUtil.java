package com.zendelia.visx.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Converts between dp and px with the context's display density and measures views on screen, for
 * the ad sizes the SDK sends to the creative (dp) and applies to views (px).
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Pixels to dp, rounded. */
    public static int toDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Dp to pixels, rounded. */
    public static int dpToPx(Integer dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pixels to dp, rounded, boxed as the ad size fields are. */
    public static Integer pxToDp(int px, Context context) {
        return toDp(px, context);
    }

    /** The metrics of the activity's display. */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** The view's rectangle in screen coordinates. */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
