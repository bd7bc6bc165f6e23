/*
 * Shows a ready-made list of ProgramLite items handed over through the fragment arguments, and
 * loads nothing itself. newInstance packs a non-empty list into the arguments. onCreate reads that
 * list back into a MultiTypeAdapter that wraps a ProgramListAdapter, and onViewCreated attaches
 * the adapter and picks the empty or loading state. On tablets or in landscape the list becomes a
 * grid whose column count follows the screen width, with extra item spacing and padding.
 */
package elleria.ui.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLandscape
import com.telsanex.kotlin.extensions.isTablet
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.ProgramListAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.view.recyclerview.SpacingItemDecoration

class ProgramSearchFragment : BaseListFragment() {

    private lateinit var mAdapter: MultiTypeAdapter

    override val emptyText: String
        get() = getString(R.string.search_errorNoProgramSearch)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val isLargeDisplay =
            requireContext().run { (isTablet || isLandscape) }

        return if (isLargeDisplay) {
            val displayMetrics = resources.displayMetrics
            // Integer division of screen width by the minimum item width, e.g. 1200 px / 300 px
            // gives 4 columns and 1100 px / 300 px gives 3.
            val spanCount =
                (displayMetrics.widthPixels / resources.getDimensionPixelSize(R.dimen.default_grid_min_item_width))
            GridLayoutManager(context, spanCount)
        } else super.createLayoutManager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // Null when there are no arguments or no list key, which is what newInstance produces for
        // a null or empty list; the adapter then gets an empty list.
        val data =
            if (args != null && args.containsKey(ARG_LIST)) args.getParcelableArrayList<ProgramLite>(
                ARG_LIST
            ) else null

        mAdapter = MultiTypeAdapter(
            ProgramListAdapter(
                themedContext = requireActivity(),
                imageOptionsTag = "search",
                tvGridStyle = SettingsManager.getShared()
                    .getGridStyle(requireContext())
            )
        ).apply { setItems(data ?: emptyList()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.run {
            val isLargeDisplay =
                requireContext().run { (isTablet || isLandscape) }

            val spacing = resources.getDimensionPixelSize(R.dimen.default_grid_spacing)

            if (isLargeDisplay) {
                addItemDecoration(SpacingItemDecoration(spacing))
                // The grid is padded by twice the item spacing on every side, and with
                // clipToPadding off, items scroll through that padding instead of being cut at it.
                val linearSpacing = 2 * spacing
                setPadding(linearSpacing, linearSpacing, linearSpacing, linearSpacing)
            }
            clipToPadding = false
            setAdapter(mAdapter)
        }

        // The adapter is filled in onCreate, so its content decides the state shown here: an empty
        // list shows emptyText.
        if (mAdapter.isEmpty()) {
            showEmpty()
        } else {
            showLoading()
        }
    }

    /**
     * Content comes only from the arguments, so there is nothing to load.
     */
    override fun loadContent(args: Bundle?) {}

    override fun canRefresh(): Boolean {
        // Each call with an attached activity records a screen view and returns true; with no
        // activity it returns false without tracking.
        return activity?.run {
            AnalyticsTracker.trackScreenByResId(
                this,
                R.string.ga_view_SearchProgram
            )
            true
        } ?: false
    }

    companion object {

        private const val ARG_LIST = "extra_list_programlite"

        fun newInstance(programs: ArrayList<ProgramLite>?): ProgramSearchFragment {
            return ProgramSearchFragment().apply {
                // Arguments are set only for a non-empty list, and the list is copied into a new
                // ArrayList before it is stored.
                if (programs?.isNotEmpty() == true) {
                    arguments = Bundle().apply {
                        putParcelableArrayList(ARG_LIST, ArrayList(programs ?: emptyList()))
                    }
                }
            }
        }
    }
}
