/*
 * HorizontalScrollView that reports each scroll position change to one optional ScrollListener. It
 * passes itself and the new x and y; the old values are not forwarded.
 */
package ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import unnamed.ScrollListener;

/**
 * Horizontal scrollview class with callback listener
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is kept. Setting another replaces it, and null stops the callbacks.
     */
    private ScrollListener scrollListener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass is called first so the view's own scroll handling runs before the
        // listener is told.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScroll(this, x, y);
        }
    }
}
