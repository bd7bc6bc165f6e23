/*
 * Provides a pager view built from an XML layout, changing only how touch interception behaves.
 */
package elleria.section.slideshow.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that swallows the IllegalArgumentException thrown while intercepting touch events.
 */
class HackyViewPager @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet
) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (iae: IllegalArgumentException) {
            // Returning false means the pager does not take over this gesture, so the event keeps
            // going to its children.
            false
        }
    }
}
