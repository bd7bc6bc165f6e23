/*
 * Adds one more mapping to the drawer selection: when the base lookup yields null or empty, a
 * NewsHomeFragment selects and returns "news".
 */
package elleria.ui.main

import android.text.TextUtils
import androidx.fragment.app.Fragment
import elleria.section.news.ui.list.NewsHomeFragment

class NewsMenuFragment : NavigationFragment() {

    override fun resolveMenuId(fragment: Fragment): String? {
        var id = super.resolveMenuId(fragment)
        if (TextUtils.isEmpty(id)) {
            if (fragment.javaClass.simpleName == NewsHomeFragment::class.java.simpleName) {
                id = "news"
            }
            if (!TextUtils.isEmpty(id)) {
                selectMenuItem(id ?: "")
            }
        }
        return id
    }
}
