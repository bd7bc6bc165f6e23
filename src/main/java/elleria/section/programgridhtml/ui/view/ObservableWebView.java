/*
 * Web view that passes each change of its scroll position, with itself and the new and old
 * offsets, to one optional listener. The listener is set or cleared through setScrollViewListener;
 * while it is null, only the base scroll handling runs.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import elleria.section.programgridhtml.library.interfaces.ScrollViewListener;

public class ObservableWebView extends WebView {

    private ScrollViewListener scrollListener = null;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The base class is notified first, and the listener is called only when one is set.
        if (scrollListener != null){
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
