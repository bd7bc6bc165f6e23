/*
 * Hosts a bottom navigation bar whose tabs are the visible child items of one navigation menu
 * entry, and swaps the matching section fragment into the content area when a tab is chosen.
 * onCreate builds menuItems from the arguments. onViewCreated turns them into bar items whose ids
 * are their positions. selectSection maps a position back to a section id, loads its fragment and
 * records the visit. Extras passed to newInstance reach only the first section shown.
 */
package elleria.section.wrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.tvmedia.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telsanex.kotlin.extensions.isLargeTablet
import elleria.App
import elleria.library.base.BaseFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.CrmTagManager
import elleria.library.manager.DrawerBadgeManager
import elleria.library.manager.IntentFactory
import elleria.library.manager.NavigationManager
import elleria.library.model.init.NavigationCommon
import tv.zenbetix.library.base.ActivityBaseAppCompat

class SectionWrapperFragment : BaseFragment() {

    private var selectedSectionId: String? = null
    private var moreExtras: Bundle? = null
    /**
     * Keeps insertion order, so a key's index equals the bar item id that selectSection receives;
     * a repeated Id keeps its first position but holds the later item.
     */
    private val menuItems = LinkedHashMap<String, NavigationCommon.MenuItem>()

    val sectionId: String
        get() = arguments?.getString(EXTRA_SECTION_ID) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        val placeId = args?.let {
            selectedSectionId = it.getString(EXTRA_SELECTED_SECTION_ID)
            // Extras are taken only on first creation, so a restored fragment doesn't apply them
            // again.
            moreExtras = if (savedInstanceState == null) it.getBundle(EXTRA_MORE_EXTRAS) else null
            it.getString(EXTRA_SECTION_ID)
        }

        NavigationManager.getSection(1)?.let {
            it.findMenuItem(appContext, placeId!!)?.let { wrapperItem ->
                wrapperItem.Items?.forEach { item ->
                    if (item.isVisible(appContext)) {
                        menuItems[item.Id] = item
                    }
                }
            }
        }

        // With no visible tabs there is nothing to show, so the activity is replaced by the main
        // screen.
        if (menuItems.isEmpty()) {
            requireActivity().finish()
            startActivity(IntentFactory.createMainIntent(requireActivity()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.f_section_wrapper, container, false)
    }

    override fun onDestroy() {
        menuItems.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bottomBar: BottomNavigationView = view.findViewById(R.id.bottombar)
        val context = requireContext()

        if (context.isLargeTablet()) {
            bottomBar.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        var defaultPosition = 0
        var itemPosition = 0

        menuItems.forEach {
            val itemId = it.key
            val menuItem = it.value
            // The item id is its position; for example, the third entry gets id 2.
            bottomBar.menu.add(0, itemPosition, 0, menuItem.Label)
                .setIcon(menuItem.getResourceImage(view.context, itemId))
            itemPosition++
        }

        // On restore no tab is selected here, and the previously shown fragment comes back through
        // the child fragment manager.
        if (savedInstanceState == null) {
            if (selectedSectionId != null) {
                // An index of 0 or -1 (id not found) leaves the first tab; for example, keys [a,
                // b, c] with "c" selected give position 2.
                menuItems.keys.indexOf(selectedSectionId).takeIf { index -> index > 0 }?.let {
                    defaultPosition = it
                }
            }
            // This runs before the selection listener is attached, so selectSection is called
            // once, explicitly, for the starting tab.
            bottomBar.selectedItemId = defaultPosition
            selectSection(defaultPosition)
        }

        bottomBar.setOnNavigationItemReselectedListener {
            // Ignore reselection
        }

        // When selectSection returns false, the tapped item is not shown as selected.
        bottomBar.setOnNavigationItemSelectedListener {
            selectSection(it.itemId)
        }
    }

    private fun selectSection(position: Int): Boolean {
        // Returns false if the position is outside menuItems or the registry yields no Fragment
        // for that section.
        val sectionId = menuItems.keys.elementAtOrNull(position) ?: return false
        val menuItem = menuItems[sectionId]
        val fragment = (appContext as App).getSectionRegistry().getSection(sectionId)?.load(
            requireActivity() as ActivityBaseAppCompat,
            sectionId
        ) as? Fragment ?: return false

        // The extras are merged into the first fragment shown, then cleared so later tab switches
        // don't receive them.
        moreExtras?.let {
            it.let { extras ->
                fragment.arguments = fragment.arguments ?: Bundle()
                fragment.arguments?.putAll(extras)
                moreExtras = null
            }
        }

        // commitAllowingStateLoss lets the swap go ahead even after the state has been saved.
        childFragmentManager.beginTransaction().replace(R.id.wrapper_content, fragment).commitAllowingStateLoss()

        menuItem?.Analytics?.Event?.let {
            AnalyticsTracker.trackEvent(appContext, it.toString())
        }

        DrawerBadgeManager.markViewed(appContext, sectionId)
        CrmTagManager.sendEvent("visited_section_menu", sectionId)

        return true
    }

    companion object Factory {
        private const val EXTRA_SECTION_ID = "extra_section_id"
        private const val EXTRA_SELECTED_SECTION_ID = "extra_selected_section_id"
        private const val EXTRA_MORE_EXTRAS = "extra_more_extras"

        /**
         * Copies a selected section id out of extras into its own argument, and also stores the
         * whole extras bundle as the more-extras argument.
         */
        fun newInstance(sectionId: String, extras: Bundle?): SectionWrapperFragment {
            val args = Bundle().apply {
                extras?.let {
                    if (it.containsKey(EXTRA_SELECTED_SECTION_ID)) {
                        putString(EXTRA_SELECTED_SECTION_ID, it.getString(EXTRA_SELECTED_SECTION_ID))
                    }
                    putBundle(EXTRA_MORE_EXTRAS, it)
                }
                putString(EXTRA_SECTION_ID, sectionId)
            }

            val fragment = SectionWrapperFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
