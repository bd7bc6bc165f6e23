/*
 * Shows the navigation drawer menu as a RecyclerView list and keeps its highlighted row in line
 * with the content fragment shown beside it. NavigationViewModel loads the flat group/item list
 * for menuType, and the observer attached in onViewCreated puts it into a MenuAdapter with single
 * selection. Fragments attached to the parent FragmentManager, and each applied list, are mapped
 * to a menu id by resolveMenuId, whose hashCode is then selected. Local broadcasts for login,
 * logout and navigation changes trigger a reload, and badge changes redraw the rows. The receiver
 * and the lifecycle callbacks live from onViewCreated to onDestroyView, and item clicks go to the
 * hosting NavigationItemListener and to analytics.
 */
package elleria.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.interfaces.NavigationItemListener
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.LocalBroadcasts
import elleria.library.manager.SettingsManager
import elleria.library.model.init.NavigationCommon.MenuItem
import elleria.section.home.GenreFilterFragment
import elleria.section.prg_channels.ProgramsChannelsFragment
import elleria.section.prg_hour.ProgramHourFragment
import elleria.section.prg_selection.ui.PrgSelectionFragment
import elleria.section.programgridhtml.ui.fragment.ProgramGridFragment
import elleria.section.wrapper.SectionWrapperFragment
import elleria.viewmodels.LibraryViewModel

open class NavigationFragment : BaseListFragment() {

    private val viewModel: NavigationViewModel by viewModels()
    private val sharedViewModel: LibraryViewModel by viewModels()

    private var drawerListener: NavigationItemListener? = null
    /**
     * Runs for each clicked row. It first tells the host listener, which is null outside
     * onAttach..onDetach, and then sends the item's analytics event only when both Analytics and
     * its Event are present.
     */
    private val itemClickHandler = MultiTypeAdapter.ClickListener.fromListener { navigationItem: MenuItem, _: Any? ->
        drawerListener?.onNavigationItemSelected(navigationItem)
        val analytics = navigationItem.Analytics
        val event = analytics?.Event
        if (analytics != null && event != null) {
            AnalyticsTracker.trackEvent(appContext, event.toString())
        }
    }
    /**
     * Section id passed to the view model; read from the arguments in onCreate, and DEFAULT (1)
     * when absent.
     */
    private var menuType: Int = DEFAULT
    /**
     * hashCode of the selected menu id widened to Long; -1 until something is selected, and kept
     * across recreation under "selected_id".
     */
    private var selectedId: Long = -1

    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action becomes "" and so matches no branch.
            when (intent.action ?: "") {
                "action_login", "action_logout", "action-navigation-change" ->
                    reload()
                "action-drawer-badge-change" -> recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private val backStackListener: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            // Fires only for fragments attached directly to the parent manager, because
            // registration is non-recursive, and skips this fragment itself.
            if (f !== this@NavigationFragment) resolveMenuId(f)
        }
    }

    companion object {
        private const val ARG_MENU_TYPE: String = "extra_menutype"
        private const val DEFAULT: Int = 1

        /**
         * Always builds a NewsMenuFragment, with the menu type stored in its arguments.
         */
        @JvmStatic
        fun newInstance(menuType: Int): NewsMenuFragment {
            val fragment = NewsMenuFragment()
            val args = Bundle()
            args.putInt(ARG_MENU_TYPE, menuType)
            fragment.arguments = args
            return fragment
        }

        /**
         * A null or empty list shows the retry state. The first list creates the adapter with
         * single selection and installs it, while later lists only swap the items. When the
         * adapter then holds items, the current content fragment is matched to select its row
         * before showLoading runs; otherwise retry is shown.
         */
        private fun applyMenuList(fragment: NavigationFragment, presenter: MenuGroupAdapter, drawerItemPresenter: DrawerItemPresenter, navigations: ArrayList<Any>?) {
            if (navigations.isNullOrEmpty()) {
                fragment.showRetry()
            } else {
                val currentAdapter = fragment.recyclerView.adapter
                var recyclerViewAdapter = currentAdapter as? MultiTypeAdapter
                if (recyclerViewAdapter == null) {
                    recyclerViewAdapter = MenuAdapter(presenter, drawerItemPresenter)
                    // set array in adapter
                    recyclerViewAdapter.setItems(navigations)
                    recyclerViewAdapter.setSelectionEnabled(true)
                    recyclerViewAdapter.setSingleSelection(true)
                    fragment.recyclerView.adapter = recyclerViewAdapter
                } else {
                    recyclerViewAdapter.setItems(navigations)
                }
                val error = !recyclerViewAdapter.isEmpty()
                if (error) {
                    fragment.resolveCurrentContent()
                    fragment.showLoading()
                } else {
                    fragment.showRetry()
                }
            }
        }

        /**
         * The count value is ignored; each value emitted by the shared view model triggers a full
         * reload.
         */
        private fun onCountChanged(fragment: NavigationFragment, count: Int?) {
            fragment.reload()
        }

    }

    override val emptyText: String
        get() = ""

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext())
    }

    /**
     * Passes reload=true so cached menu data is dropped and fetched again. No observer is added,
     * because the one from onViewCreated already receives the result.
     */
    override fun loadContent(args: Bundle?) {
        observeMenu(null, true)
    }

    /**
     * observer is null when only a refresh is wanted. While the view model is still loading,
     * showError gets true when there is no MultiTypeAdapter yet or it has no items, and false only
     * when it already shows items.
     */
    private fun observeMenu(observer: Observer<ArrayList<Any>>?, reload: Boolean?) {
        val liveData = viewModel.loadMenu(menuType, reload)
        if (observer != null) {
            liveData.observe(viewLifecycleOwner, observer)
        }
        if (viewModel.isLoading) {
            val adapter = recyclerView.adapter
            val emptyAdapter: Boolean? = (adapter as? MultiTypeAdapter)?.isEmpty()
            showError(emptyAdapter != false)
        }
    }

    protected fun selectMenuItem(menuItemId: String) {
        if (isAdded) {
            // The adapter takes Long ids, so the string id is reduced to its hashCode. The stored
            // value is written out in onSaveInstanceState; nothing happens before the fragment is
            // added.
            selectedId = menuItemId.hashCode().toLong()
            val adapter = recyclerView.adapter
            (adapter as? MultiTypeAdapter)?.setSelectedIds(listOf(selectedId))
        }
    }

    /**
     * Matches by simple class name in this order, and the first match wins, so a class with the
     * same simple name from another package also matches. A SectionWrapperFragment yields its
     * "extra_section_id" argument, which may be null. Any non-null id is selected as a side effect
     * and returned so subclasses can extend the mapping.
     */
    open fun resolveMenuId(fragment: Fragment): String? {
        val fragmentName = fragment.javaClass.simpleName
        var menuId: String? = null

        if (fragmentName == GenreFilterFragment::class.java.simpleName) {
            menuId = "home"
        } else if (fragmentName == ProgramsChannelsFragment::class.java.simpleName) {
            menuId = "program_channel"
        } else if (fragmentName == ProgramHourFragment::class.java.simpleName) {
            menuId = "program_hour"
        } else if (fragmentName == ProgramGridFragment::class.java.simpleName) {
            menuId = "program_grid"
        } else if (fragmentName == SettingsManager.getShared().homeFragment?.javaClass?.simpleName ?: "") {
            menuId = "account"
        } else if (fragmentName == PrgSelectionFragment::class.java.simpleName) {
            menuId = "selection"
        } else if (fragmentName == SectionWrapperFragment::class.java.simpleName) {
            menuId = fragment.arguments?.getString("extra_section_id", null)
        }

        if (menuId != null) {
            selectMenuItem(menuId)
        }
        return menuId
    }

    /**
     * Looks up the fragment tagged "content" in the parent manager; does nothing when that
     * fragment is absent or this one is not added.
     */
    fun resolveCurrentContent() {
        if (isAdded) {
            val fragment = parentFragmentManager.findFragmentByTag("content")
            if (fragment != null) {
                resolveMenuId(fragment)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host receives click callbacks only when it implements NavigationItemListener.
        if (context is NavigationItemListener) {
            drawerListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            menuType = args.getInt(ARG_MENU_TYPE, DEFAULT)
        }
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getLong("selected_id", selectedId)
        }
    }

    override fun onDestroyView() {
        // Undoes both registrations from onViewCreated, so repeated view creation does not stack
        // receivers or callbacks.
        LocalBroadcasts.unregister(appContext, actionReceiver)
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        drawerListener = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("selected_id", selectedId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(getColor(R.color.core_colorPrimaryDark))
        LocalBroadcasts.registerActions(appContext, actionReceiver, "action_login", "action_logout", "action-navigation-change", "action-drawer-badge-change")
        recyclerView.verticalScrollbarPosition = View.SCROLLBAR_POSITION_LEFT
        // Registered only once the list view exists, because resolveMenuId ends in selectMenuItem,
        // which reads recyclerView.
        parentFragmentManager.registerFragmentLifecycleCallbacks(backStackListener, false)

        val menuGroupAdapter = MenuGroupAdapter(requireActivity())
        // Both presenters use the activity as themed context; they are created for each view and
        // captured by the observer below.
        val drawerItemPresenter = DrawerItemPresenter(requireActivity(), itemClickListener = itemClickHandler)
        observeMenu(Observer { items -> applyMenuList(this, menuGroupAdapter, drawerItemPresenter, items) }, null)
        sharedViewModel.getPosition().observe(viewLifecycleOwner, Observer { count -> onCountChanged(this, count) })

    }
}
