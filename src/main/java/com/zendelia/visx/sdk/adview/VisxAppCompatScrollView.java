/*
 * A scroll view that passes each scroll position change to one optional listener, after
 * ScrollView's own handling. The listener gets this view with the new and old horizontal and
 * vertical offsets.
 */
package com.zendelia.visx.sdk.adview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

@SuppressWarnings("deprecation")
@SuppressLint({ "PrivateApi", "Override" })
public class VisxAppCompatScrollView extends ScrollView {

    public OnScrollChangeListener scrollChangeListener;

    protected VisxAppCompatScrollView(Context context) {
        super(context);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll state is updated before the listener sees the
        // change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public void setAppCompatOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        scrollChangeListener = onScrollChangeListener;
    }
}
