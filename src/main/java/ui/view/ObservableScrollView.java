/*
 * ScrollView that forwards each scroll position change to a single optional ScrollListener. It
 * passes itself with the new x and y and drops the previous position.
 */
package ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ScrollListener;

/**
 * Vertical ScrollView with Listener callback
 */
public class ObservableScrollView extends ScrollView {

    /**
     * A new listener replaces the old one; null disables the callbacks.
     */
    private ScrollListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the view's scroll handling is done before the listener
        // reacts.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScroll(this, x, y);
        }
    }
}
