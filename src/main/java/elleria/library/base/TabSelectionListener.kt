package elleria.library.base

import com.google.android.material.tabs.TabLayout

/**
 * With a null adapter, nothing is refreshed.
 */
class TabSelectionListener(private val adapter: BaseFragmentPagerAdapter?) : TabLayout.d {

	override fun b(tab: TabLayout.g) = Unit

	override fun c(tab: TabLayout.g) = Unit

	/**
	 * Only this callback acts; b and c do nothing.
	 */
	override fun a(tab: TabLayout.g) {
		adapter?.refreshFragment(tab.g())
	}
}
