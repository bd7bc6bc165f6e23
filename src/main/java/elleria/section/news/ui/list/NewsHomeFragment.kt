/*
 * Hosts news navigation by category. On large tablets a toolbar spinner swaps a NewsListFragment
 * into the container. On other devices a TabLayout with a ViewPager pages through one
 * NewsListFragment per category. onCreate picks the starting category id. onViewCreated loads
 * categories through NewsCategoriesLoader, puts a synthetic "all" entry with id -1 first, and
 * calls updateUi. updateUi builds whichever navigation onCreateView prepared. The progress, reload
 * and content views are toggled around each load, and onSaveInstanceState keeps the chosen
 * category id across recreation.
 */
package elleria.section.news.ui.list

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.android.material.tabs.TabLayout
import com.telsanex.kotlin.extensions.isLandscape
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import elleria.library.api.ApiResponse
import elleria.library.base.BaseActivity
import elleria.library.base.BaseFragment
import elleria.library.base.BaseFragmentPagerAdapter
import elleria.library.base.TabSelectionListener
import elleria.library.manager.AnalyticsTracker
import elleria.section.news.library.model.NewsCategory
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

/**
 * This fragment wraps all news fragments depending on categories.
 */
class NewsHomeFragment : BaseFragment() {

    /**
     * onCreateView sets either the tab layout and pager or the category spinner, depending on
     * isLargeTablet. The others stay null, and updateUi skips their branch.
     */
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var categorySpinner: Spinner? = null
    private var tabSelectionListener: TabSelectionListener? = null
    /**
     * The content view to show/hide if reload or progress is needed.
     */
    private lateinit var contentView: ViewGroup
    private lateinit var progress: Progress
    private lateinit var reload: Reload

    /**
     * This list is held by the fragment rather than the view. When a new view is created and the
     * list already has entries, onViewCreated rebuilds the UI from it without loading again.
     */
    private val categories = ArrayList<NewsCategory>()
    /**
     * -1 is the id of the synthetic "all" entry, so by default that entry is selected.
     */
    private var selectedCategoryId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The activity intent's id is applied first.
        if (requireActivity().getIntent().hasExtra("extra_news_category_id")) {
            selectedCategoryId = requireActivity().getIntent().getIntExtra("extra_news_category_id",
                    selectedCategoryId)
        }
        // The saved state, or the arguments when there is none, can override the intent's id.
        // Because getInt falls back to the current value, a bundle without the key keeps the
        // earlier choice.
        val arguments = savedInstanceState ?: arguments
        if (arguments != null) {
            selectedCategoryId = arguments.getInt("extra_news_category_id",
                    selectedCategoryId)
        }
    }

    /**
     * The custom toolbar view is inflated without a parent, which lint reports as InflateParams.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.f_news_home, container, false)
        if (appContext.isLargeTablet) {
            val actionBar = LayoutInflater.from(activity as Activity)
                    .inflate(R.layout.v_toolbar_logo_spinner, null)
            categorySpinner = actionBar.findViewById(R.id.actionbar_spinner)
            setCustomToolbarView(actionBar, true)
            view.setBackgroundResource(R.drawable.bg_common)
        } else {
            this.tabLayout = view.findViewById(R.id.tablayout)
            this.viewPager = view.findViewById(R.id.viewpager)
            setToolbarTitle(R.string.title_news, true)

        }
        this.progress = view.findViewById(R.id.progress)
        this.reload = view.findViewById(R.id.reload)
        this.contentView = view.findViewById(R.id.container)

        return view
    }

    /**
     * This saves the current selection so that onCreate can restore it from savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("extra_news_category_id", selectedCategoryId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout?.removeAllTabs()
        (activity as? BaseActivity)?.reportShortcutUsed("news")

        // viewModels() returns a lazy delegate, so the loader is created when viewModel is first
        // read.
        val delegate = viewModels<NewsCategoriesLoader>()
        val viewModel by delegate
        // Null responses are ignored. A successful response replaces the whole category list, so
        // repeated deliveries do not add duplicate entries.
        val newsObserver = Observer<ApiResponse<ArrayList<NewsCategory>>> { response ->
            if (response != null) {
                progress.hide(false)
                if (response.isSuccess) {
                    // All categories first
                    categories.clear()

                    // The id -1 matches the default selectedCategoryId and the two-item-header
                    // case in NewsCategoryPagerAdapter.
                    val fakeAll = NewsCategory(-1,
                            appContext.getString(R.string.news_category_all))
                    categories.add(fakeAll)
                    categories.addAll(response.data)
                    contentView.show()
                    updateUi()
                } else {
                    reload.showReload()
                }
            }
        }
        // An observer is attached only when there is nothing cached. Otherwise the UI is rebuilt
        // directly from the existing list.
        if (categories.isEmpty()) {
            viewModel.loadCategories().observe(viewLifecycleOwner, newsObserver)
        } else {
            updateUi()
        }
        // If a request is still in flight, the progress indicator is shown in place of the
        // content.
        if (viewModel.isLoading) {
            progress.show(true)
            reload.hideReload()
            contentView.hide()
        }

        reload.setOnReloadClick {
            progress.show(true)
            reload.hideReload()
            contentView.hide()
            // The result reaches the observer attached above through the loader's live data.
            viewModel.loadCategories()
        }
    }

    private fun updateUi() {
        // This method uses childFragmentManager and requireContext, which need the fragment to be
        // attached.
        if (!isAdded) {
            return
        }

        if (viewPager != null) {
            // Set up the tab layout
            val fragmentManager = childFragmentManager
            // The adapter reads this fragment's categories list directly.
            val adapter = NewsCategoryPagerAdapter(fragmentManager, categories)

            viewPager!!.adapter = adapter
            tabLayout?.setupWithViewPager(viewPager)
            // the tab listener refreshes the pages of this adapter (none exists before)
            tabSelectionListener?.let { tabLayout?.removeOnTabSelectedListener(it) }
            tabSelectionListener = TabSelectionListener(adapter).also { tabLayout?.addOnTabSelectedListener(it) }

            if (!appContext.isLargeTablet) {
                // A single tab means only the "all" entry exists, so the tab bar is hidden and the
                // top margin of the pager's parent is removed.
                if ((tabLayout?.tabCount ?: 0) == 1) {
                    tabLayout?.hide()
                    (viewPager?.parent as? ViewGroup)?.layoutParams?.let {
                        (it as? ViewGroup.MarginLayoutParams)?.topMargin = 0
                    }

                } else if ((tabLayout?.tabCount ?: 0) < 5) {
                    // With fewer than 5 tabs, for example 3, the tabs are fixed and are centred in
                    // landscape or fill the width in portrait. Five or more tabs keep the layout's
                    // own mode.
                    tabLayout?.tabMode = TabLayout.MODE_FIXED
                    tabLayout?.tabGravity = if (requireContext().isLandscape) {
                        TabLayout.GRAVITY_CENTER
                    } else {
                        TabLayout.GRAVITY_FILL
                    }
                }
            }

            // For example, if the selected id 12 is at index 3, tab 3 is selected. An id that is
            // not found selects nothing, which leaves the pager on its first page.
            categories.indexOfFirst { it.id == selectedCategoryId }
                    .takeIf { it > -1 }
                    ?.let {
                        // post runs the switch in a later main-thread message, after the new
                        // adapter has been set.
                        viewPager?.post { selectTab(it) }
                    }
        }

        if (categorySpinner != null) {
            // This clears the container before a list fragment replaces its content.
            contentView.removeAllViews()
            // Set up the action bar's spinner
            val newsCategoryAdapter = NewsCategoryAdapter(activity as Activity)
            newsCategoryAdapter.setDropDownLayoutRes(R.layout.li_newscategory_ddl)
            // The listener is detached while the adapter and initial selection are set, and a new
            // one is attached afterwards.
            categorySpinner!!.onItemSelectedListener = null
            newsCategoryAdapter.updateItems(categories, true)
            categorySpinner!!.adapter = newsCategoryAdapter
            // An unknown id gives -1, which is raised to 0, so the first entry (the "all" entry
            // after a load) is selected.
            categorySpinner!!.setSelection(
                    newsCategoryAdapter.findPositionById(selectedCategoryId.toLong()).coerceAtLeast(0), false)
            categorySpinner!!
                    .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View,
                                            position: Int, id: Long) {
                    val category = newsCategoryAdapter.getItem(position)

                    // This guard skips repeated selection events for the category that is already
                    // shown.
                    if (selectedCategoryId != category.id) {
                        selectedCategoryId = category.id
                        // Removing the news id keeps a later updateUi from reopening the article
                        // that get(newsId) requested.
                        arguments?.remove("extra_news_id")
                        childFragmentManager.beginTransaction()
                                .replace(R.id.container,
                                        NewsListFragment.newInstanceForCategory(category))
                                .commit()
                        activity?.let {
                            AnalyticsTracker.trackScreenWithTitle(it,
                                    getString(R.string.ga_view_NewsList), category.name)
                        }
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {
                    // Nothing to do
                }
            }
            // This tracks the name at position 0, which after a load is the synthetic "all" entry.
            activity?.let {
                AnalyticsTracker.trackScreenWithTitle(it, getString(R.string.ga_view_NewsList),
                        newsCategoryAdapter.getItem(0).name)
            }

            val fragment: Fragment
            // Set by get(newsId). The whole arguments bundle is passed on so
            // NewsListFragment can open that news item.
            if (arguments?.containsKey("extra_news_id") == true) {
                // jump to news page
                fragment = NewsListFragment.newInstance(arguments as Bundle)
            } else {
                // selectedItem reflects the setSelection call above.
                fragment = NewsListFragment.newInstanceForCategory(
                        categorySpinner!!.selectedItem as NewsCategory)
            }
            childFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        }
    }

    fun setArticleListPage(articlePageId: Int) {
        // This does nothing when the container does not hold a NewsListFragment.
        val f = childFragmentManager.findFragmentById(R.id.container)
        (f as? NewsListFragment)?.openNews(articlePageId)
    }

    private fun selectTab(position: Int) {
        viewPager?.setCurrentItem(position, false)
    }

    companion object {
        fun newInstance(): NewsHomeFragment {
            return NewsHomeFragment()
        }

        /**
         * Usage is NewsHomeFragment[42]. The arguments carry only the news id, so onCreate keeps
         * the default category unless the intent supplies one.
         */
        operator fun get(newsId: Int): NewsHomeFragment {
            val fragment = NewsHomeFragment()
            val arguments = Bundle()
            arguments.putInt("extra_news_id", newsId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
