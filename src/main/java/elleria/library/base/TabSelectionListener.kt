package elleria.library.base

import com.google.android.material.tabs.TabLayout

/**
 * With a null adapter, nothing is refreshed.
 */
class TabSelectionListener(private val adapter: BaseFragmentPagerAdapter?) : TabLayout.OnTabSelectedListener {

	override fun onTabUnselected(tab: TabLayout.Tab) = Unit

	override fun onTabReselected(tab: TabLayout.Tab) = Unit

	/**
	 * Only this callback acts; the other two do nothing.
	 */
	override fun onTabSelected(tab: TabLayout.Tab) {
		adapter?.refreshFragment(tab.position)
	}
}
