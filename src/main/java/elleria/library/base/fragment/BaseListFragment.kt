/*
 * Provides a list screen skeleton. onCreateView inflates layoutId and binds the recycler,
 * progress, empty and reload views by id, and onViewCreated then configures them, so both must run
 * before any show method or refresh touches the lateinit fields. Subclasses supply loadContent and
 * emptyText and pick the visible state through showLoading, showEmpty, showError and showRetry.
 * The reload button and reload() both call loadContent with null arguments.
 */
package elleria.library.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.library.base.BaseFragment
import elleria.section.wrapper.SectionWrapperFragment
import elleria.ui.view.recyclerview.TouchableRecyclerView
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

abstract class BaseListFragment : BaseFragment(), BaseFragment.Refreshable {

    /**
     * Assigned in onCreateView; reading it earlier throws because the field is lateinit.
     */
    protected lateinit var recyclerView: TouchableRecyclerView
        private set
    /**
     * Nullable unlike the other views, so every use goes through a safe call.
     */
    private var progressView: Progress? = null
    private lateinit var reloadView: Reload
    private lateinit var emptyView: View

    protected open val layoutId: Int
        get() = R.layout.f_base_list

    protected open val className: String
        get() = javaClass.simpleName

    abstract val emptyText: String?

    protected open val extraBottomMargin: Int
        get() = 0

    abstract fun loadContent(arguments: Bundle? = null)

    /** Loads the content again, as on arrival. */
    fun reload() {
        loadContent(null)
    }

    protected open fun hasFixedSize(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(layoutId, container, false)

        this.progressView = rootView.findViewById(R.id.progress)
        this.recyclerView = rootView.findViewById(R.id.recycler)
        this.emptyView = rootView.findViewById(R.id.empty)
        this.reloadView = rootView.findViewById(R.id.reload)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter and scroll listeners keeps them from being held through the
        // recyclerView field, which outlives the destroyed view hierarchy.
        recyclerView.adapter = null
        recyclerView.clearOnScrollListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.setHasFixedSize(hasFixedSize())

        // emptyText is applied only when the empty view is a TextView; other layouts keep their
        // own content.
        if (emptyView is TextView) {
            (emptyView as TextView).text = emptyText
        }

        reloadView.setOnReloadClick { loadContent(null) }

        // Read once and set as the bottom margin of the empty, progress and reload views, each
        // only if its layout params support margins.
        val listBottomMargin = extraBottomMargin

        if (emptyView.layoutParams is ViewGroup.MarginLayoutParams) {
            (emptyView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = listBottomMargin
        }

        if (progressView?.layoutParams is ViewGroup.MarginLayoutParams) {
            (progressView?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                listBottomMargin
        }

        if (reloadView.layoutParams is ViewGroup.MarginLayoutParams) {
            (reloadView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = listBottomMargin
        }

        // With clipping off, items scroll through the bottom padding instead of being cut at its
        // edge.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            listBottomPadding
        )

        recyclerView.layoutManager = createLayoutManager()
    }

    protected open fun showLoading() {
        ViewUtils.visible(recyclerView)
        progressView?.hide(true)
        reloadView.hideReload()
        ViewUtils.gone(emptyView)
    }

    protected open fun showEmpty() {
        ViewUtils.visible(emptyView)
        ViewUtils.gone(recyclerView)
        reloadView.hideReload()
        progressView?.hide(true)
    }

    protected open fun showError(atLeastOneAdapterLoaded: Boolean) {
        progressView?.show(true)
        reloadView.hideReload()
        ViewUtils.gone(emptyView)

        // The list is hidden only when the flag is true; otherwise its visibility stays as it was.
        if (atLeastOneAdapterLoaded) {
            ViewUtils.gone(recyclerView)
        }
    }

    protected open fun showRetry() {
        reloadView.showReload()
        ViewUtils.gone(emptyView)
        progressView?.hide(true)
        ViewUtils.gone(recyclerView)
    }

    override fun refresh() {
        // Skips scrolling while the fragment is not added to an activity.
        if (isAdded) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.recycleChildrenOnDetach = true
        return layoutManager
    }

    protected open val listBottomPadding: Int
        get() {
            var parentFragment = parentFragment

            // Only one step up is taken, so a grandparent, when present, is the one tested: a list
            // in a tab fragment inside a SectionWrapperFragment gets the bottom bar height.
            if (parentFragment != null && parentFragment.parentFragment != null) {
                parentFragment = parentFragment.parentFragment
            }

            // Inside a section wrapper the list must leave room for the bottom bar
            if (parentFragment is SectionWrapperFragment) {
                return appContext.resources.getDimensionPixelSize(R.dimen.bottombar_height)
            }

            // Otherwise the padding from the layout is kept.
            return recyclerView.paddingBottom
        }
}
