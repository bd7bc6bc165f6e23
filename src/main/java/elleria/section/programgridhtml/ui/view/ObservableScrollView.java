/*
 * Vertical scroll view that reports each scroll-position change, with the view itself and the new
 * and old offsets, to one optional listener. The listener is set or cleared with
 * setScrollViewListener; without one, scrolling works as in the base view.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import elleria.section.programgridhtml.library.interfaces.ScrollViewListener;

public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The base handling runs first, and nothing is forwarded while no listener is set.
        if (scrollListener != null){
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
