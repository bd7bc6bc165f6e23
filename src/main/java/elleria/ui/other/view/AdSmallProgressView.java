/*
 * A FrameLayout holding one centred small-style ProgressBar. All three constructors go through
 * setup, which gives the frame a transparent background and 80% opacity and adds the bar with 10dp
 * margins above and below.
 */
package elleria.ui.other.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import unnamed.UiUtils;

public class AdSmallProgressView extends FrameLayout
{
    public AdSmallProgressView(Context context)
    {
        super(context);
        // Code-created instances have no XML attributes, so setup gets null.
        setup(context, null);
    }

    public AdSmallProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(context, attrs);
    }

    public AdSmallProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs)
    {
        setBackgroundColor(Color.TRANSPARENT);
        // With the background transparent, the 0.8 alpha in practice dims only the progress bar.
        setAlpha(0.8f);

        // The same XML attributes given to this view are passed on to the bar, with the small
        // progress style as its default style attribute.
        ProgressBar progressBar = new ProgressBar(context, attrs, android.R.attr.progressBarStyleSmall);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With wrap-content height, the frame comes out 20dp taller than the bar.
        layoutParams.topMargin = layoutParams.bottomMargin = UiUtils.dpToPx(getResources(), 10);
        layoutParams.gravity = Gravity.CENTER;

        addView(progressBar, layoutParams);
    }

}
