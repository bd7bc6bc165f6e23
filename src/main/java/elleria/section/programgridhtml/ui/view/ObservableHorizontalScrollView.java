/*
 * Horizontal scroll view that forwards each scroll-position change to one optional listener. It
 * passes itself along with the new and old offsets. The listener can be set, replaced or cleared
 * at any time through setScrollViewListener; with none set, scrolling behaves exactly as in the
 * base view.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import elleria.section.programgridhtml.library.interfaces.ScrollViewListener;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollListener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The base class has already handled the scroll at this point, so the listener sees the
        // final offsets. A null listener is simply skipped.
        if (scrollListener != null){
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
