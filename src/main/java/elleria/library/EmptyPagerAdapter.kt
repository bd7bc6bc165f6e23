/*
 * A PagerAdapter with no pages, for a ViewPager that must show nothing.
 */
package elleria.library

import android.view.View
import androidx.viewpager.widget.PagerAdapter

class EmptyPagerAdapter : PagerAdapter() {
    override fun getCount() = 0

    override fun isViewFromObject(view: View, key: Any) = false
}
