/*
 * Static helpers that turn views into Rects: the content root's rect via DisplayUtil, a given
 * view's rect falling back to that root when the view is null, and a view's global visible rect.
 * The context must be an Activity, because it is cast before findViewById.
 */
package com.zendelia.visx.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.zendelia.visx.sdk.util.DisplayUtil;

public class DimensionManager {

    public static Rect getRootRect(Context context) {
        return DisplayUtil.getViewRect(((Activity) context).findViewById(android.R.id.content).getRootView());
    }

    public static Rect getVisibleRect(Context context, View view) {
        Rect visibleRect;
        if (view != null) {
            visibleRect = DisplayUtil.getViewRect(view);
        } else {
            View rootView = ((Activity) context).findViewById(android.R.id.content).getRootView();
            visibleRect = DisplayUtil.getViewRect(rootView);
        }
        return visibleRect;
    }

    public static Rect getGlobalRect(View view) {
        Rect rect = new Rect();
        // The boolean visibility result is not kept; only the rect filled in by the call is
        // returned.
        view.getGlobalVisibleRect(rect);
        return rect;
    }

}
