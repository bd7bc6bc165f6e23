/*
 * WebView that reports each scroll change to one optional ScrollListener, passing itself and the
 * new x and y. Callers can drive animations from the page's scroll position this way.
 */
package ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.ScrollListener;

/**
 * WebView with ScrollListener to make it easy to animate based on its scroll position
 */
public class ObservableWebView extends WebView {

    /**
     * Only one listener is held; replacing it or setting null takes effect on the next scroll.
     */
    private ScrollListener scrollListener = null;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The base WebView handling runs before the listener is called.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScroll(this, x, y);
        }
    }
}
