/*
 * Pager adapter that tracks the fragments it currently holds in a SparseArray keyed by position,
 * adding them in instantiateItem and dropping them in destroyItem. getFragment and the two refresh
 * methods read only that map, so pages that are not instantiated are never touched.
 */
package elleria.library.base

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import elleria.library.base.fragment.BaseListFragment

abstract class BaseFragmentPagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    protected val fragments = SparseArray<Fragment>(4)

    /**
     * Only BaseListFragment pages reload, each getting the same bundle, which may be null.
     */
    fun refreshAll(bundle: Bundle? = null) {
        // Loops over SparseArray indices, not pager positions, so valueAt finds each stored page.
        val refreshableFragments = (0 until fragments.size())
            .filter { fragments.valueAt(it) is BaseListFragment }
        refreshableFragments.forEach {
            (fragments.valueAt(it) as BaseListFragment).loadContent(bundle)
        }
    }

    fun refreshFragment(position: Int) {
        // A position with no live fragment yields null, and nothing is refreshed.
        val fragment = fragments.get(position)
        if (fragment is BaseFragment.Refreshable)
            fragment.refresh()
    }

    // Called when the pager drops the page at this position.
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Recording the fragment here is what lets getFragment and the refresh methods reach it.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    fun getFragment(position: Int): Fragment? {
        return fragments.get(position, null)
    }
}
