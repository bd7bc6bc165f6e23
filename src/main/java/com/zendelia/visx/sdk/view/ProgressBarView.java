/*
 * A horizontal progress bar that spans its parent's width and sits at the bottom of a
 * RelativeLayout. It turns a fractional progress value into a step on its 0 to 100 scale.
 */
package com.zendelia.visx.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressBarView extends ProgressBar {

    public ProgressBarView(Context context, AttributeSet attrs, int androidProgressbarstylehorizontal){
        super(context, null, androidProgressbarstylehorizontal);
        setVisibility(View.VISIBLE);
        setProgress(0);
        setMax(100);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.setLayoutParams(layoutParams);
    }

    /**
     * Expects a fraction, not a percent. With max 100, an input of 0.425 becomes round(42.5) = 43.
     * ProgressBar clamps any result above max.
     */
    public void setProgressBarProgress(double percent){
        int max = getMax();
        setProgress((int)Math.round(max * percent));
    }
}
