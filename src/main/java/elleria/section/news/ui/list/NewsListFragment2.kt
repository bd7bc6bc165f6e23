/*
 * Shows a news list in a RecyclerView. The list either comes in through the fragment arguments or
 * is loaded 15 items per page through the view model. onCreate reads the arguments and builds a
 * NewsFeedAdapter from a banner, two header presenters and a list presenter. onViewCreated
 * observes the view model's response: the first page is shown with header rows, and later pages
 * are appended as they are. The endless scroll listener requests further pages. page is shared
 * state: the observer raises it after each successful response, and swipe refresh and loadContent
 * reset it to 1. On large tablets an item opens in a child detail pane and stays selected;
 * elsewhere a detail activity receives the ids of every listed item.
 */
package elleria.section.news.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isPortrait
import elleria.library.base.BannerAdapter
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.ViewModelFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.NewsCategory
import elleria.section.news.library.model.NewsItem
import elleria.section.news.library.model.NewsLite
import elleria.section.news.library.model.TwoItemsHeaderNewsLite
import elleria.section.news.ui.detail.NewsDetailFragment
import elleria.section.news.ui.list.typePresenter.HeaderOneNewsTypePresenter
import elleria.section.news.ui.list.typePresenter.HeaderTwoNewsTypePresenter
import elleria.section.news.ui.list.typePresenter.NewsListTypePresenter
import elleria.ui.TextSizeModifier
import elleria.ui.view.recyclerview.EndlessScrollListener
import elleria.ui.view.recyclerview.TouchableRecyclerView

abstract class NewsListFragment2 : ViewModelFragment<Any>() {
    private val viewModel: NewsListPresenter by viewModels()

    /**
     * Next page to request. A successful response while this is 1 replaces the items; any later
     * page is appended. The observer raises it only after a success, so a failed page is requested
     * again with the same number.
     */
    private var page: Int = 1
    /**
     * -1 means no category. Together with an absent or empty passed list, this turns the banner ad
     * on through displayAd.
     */
    private var categoryId: Int = -1
    private var newsFilter: String? = null
    private var trackViewTitle: String? = null
    private var newsCategory: NewsCategory? = null
    private var newsLiteList: ArrayList<NewsLite>? = null
    private var bannerTitle: String? = null
    private var mainListLayoutResId: Int? = null
    private var fromSection: String = "news"
    /**
     * Number of leading news entries folded into header rows by buildListWithHeaders: 0, 1 (big
     * header), 2 (pair) or 3 (both).
     */
    private var headerItemCount: Int = 0
    /**
     * Set once in onCreate: header rows are built only in portrait on devices that are not large
     * tablets, whatever the two header flags say.
     */
    private var hasHeaders = false
    private var showTopFirst = false
    private lateinit var mSwipeRefresh: SwipeRefreshLayout
    private var textSizeModifier: TextSizeModifier? = null
    private var hasBigHeaders: Boolean = false
    private var has2ItemHeaders: Boolean = false

    override val layoutId: Int
        get() = R.layout.f_newslist

    private lateinit var mTrackViewValue: String

    override val emptyText: String
        get() = getString(R.string.newslist_nonews)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        newsCategory = arguments?.getParcelable("extra_news_category")
        // Sets the default tracking value from the section. A category's name replaces it below,
        // and an explicit extra_news_trackview_value argument replaces both.
        mTrackViewValue = getString(R.string.ga_view_NewsList, arguments?.getString("extra_from_section") ?: fromSection)
        if (newsCategory != null) {
            categoryId = newsCategory!!.id
            mTrackViewValue = getString(R.string.ga_view_NewsList, newsCategory!!.name)
        }

        newsLiteList = arguments?.getParcelableArrayList("extra_list_newslite")
        newsFilter = arguments?.getString("extra_news_filter", null)
        fromSection = arguments?.getString("extra_from_section") ?: fromSection
        mTrackViewValue = arguments?.getString("extra_news_trackview_value")
            ?: mTrackViewValue
        trackViewTitle =
            arguments?.getString("extra_news_trackview_title_value", null)
        bannerTitle = arguments?.getString("extra_news_title_bannerconfig")
            ?: bannerTitle

        if (arguments?.containsKey("extra_news_main_list_layout_resid") == true) {
            val layoutId = arguments?.getInt(
                "extra_news_main_list_layout_resid",
                -1
            )
            // A stored -1 counts as absent, which leaves mainListLayoutResId null for
            // NewsListTypePresenter.
            if (layoutId != -1)
                mainListLayoutResId = layoutId
        }

        val mainListImgmgrSize = arguments?.getString(
            "extra_news_main_list_img_manager_size"
        )
        showTopFirst = arguments?.getBoolean("extra_news_show_top_first", false) ?: false
        hasBigHeaders = arguments?.getBoolean("extra_news_has_big_headers", false) ?: false
        has2ItemHeaders = arguments?.getBoolean("extra_news_has_2_items_headers", false) ?: false
        hasHeaders = isPortrait(appContext) && !isLargeTablet(appContext)

        // Adapters
        val newsItemClickListener = MultiTypeAdapter.ClickListener.fromListener<NewsItem> { data,
                                                                                            _ -> openNews(data.newsLite.id) }
        val newsLiteClickListener = MultiTypeAdapter.ClickListener.fromListener<NewsLite> { data,
                                                                                            _ -> openNews(data.id) }

        val fragmentActivity = requireActivity()
        val header1NewsTypePresenter = HeaderOneNewsTypePresenter(
            fragmentActivity,
            itemClickListener = newsItemClickListener
        )
        val header2NewsTypePresenter = HeaderTwoNewsTypePresenter(
            fragmentActivity,
            itemClickListener = newsItemClickListener
        )
        val newsListTypePresenter = NewsListTypePresenter(
            fragmentActivity,
            itemClickListener = newsLiteClickListener,
            imageSizeName = mainListImgmgrSize,
            layoutResId = mainListLayoutResId
        )

        // The banner ad is shown only for the general feed loaded here. For example, categoryId 7
        // or a non-empty passed list gives false.
        val displayAd = categoryId == -1 && newsLiteList.isNullOrEmpty()
        presenter = NewsFeedAdapter(
            arrayOf(
                BannerAdapter(this, fragmentActivity),
                header1NewsTypePresenter,
                header2NewsTypePresenter,
                newsListTypePresenter
            ),
            appContext,
            fromSection, bannerTitle, displayAd
        ).apply {
            // Single selection lets scrollToNewsId keep the item shown in the detail pane
            // highlighted.
            if (isLargeTablet(appContext)) {
                setSelectionEnabled(true)
                setSingleSelection(true)
            }
        }

        // Initialize list if content already given
        newsLiteList?.let {
            if (it.isNotEmpty())
                // Items are set before any view exists; onViewCreated attaches the adapter to the
                // RecyclerView later.
                presenter?.setItems(buildListWithHeaders(it))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.f_newslist, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Swipe refresh initialisation
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        mSwipeRefresh = view.findViewById(R.id.swipe_refresh)

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_modify_text_size) {
            textSizeModifier?.toggle()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The text size view is optional. Without it the menu item still reports the click as
        // handled but changes nothing.
        textSizeModifier = view.findViewById<View>(R.id.viewGroupTextSizeModifier)?.let {
            TextSizeModifier(it)
        }

        val rv: TouchableRecyclerView = recyclerView
        arguments?.run {
            if (containsKey("extra_news_list_bgColor")) {
                rv.setBackgroundColor(getInt("extra_news_list_bgColor"))
            }
        }

        // Paging, swipe refresh and the spinner apply only when no list was passed.
        // showError(true) here turns the refresh spinner on.
        if (newsLiteList.isNullOrEmpty()) {
            // Handle loading with scroll
            rv.addOnScrollListener(scrollListener)

            // Swipe refresh initialisation
            mSwipeRefresh.setColorSchemeResources(R.color.core_colorAccent)
            mSwipeRefresh.setOnRefreshListener {
                page = 1
                loadContent(null)
            }

            showError(true)
        } else {
            // A passed list is fixed: no paging, swipe refresh is disabled, and showLoading stops
            // the spinner.
            selectInitialNews(newsLiteList!!)
            showLoading()
            mSwipeRefresh.isEnabled = false
        }

        // Initialize (or not) presenter
        if (newsLiteList.isNullOrEmpty()) {
            // Only the LiveData returned by this call is observed. loadMore and loadContent call
            // load4 again without observing the value they get back.
            viewModel.load4(page, 15, categoryId, newsFilter, showTopFirst)
                .observe(viewLifecycleOwner, Observer { response ->
                    response?.let {
                        var canLoadMore = true
                        if (it.isSuccessful) {
                            val newslist = it.data
                            // A full page of 15 means more may follow. For example, 9 items give
                            // false, and setLoading(false) then deactivates the scroll listener.
                            canLoadMore = 15 == newslist.size
                            val content = ArrayList<Any>(newslist.size)
                            // Header rows are built only for the first page. A later page is
                            // appended as plain NewsLite rows.
                            if (page == 1) {
                                if (newslist.isNotEmpty()) {
                                    content.addAll(buildListWithHeaders(newslist))
                                    presenter?.setItems(content)
                                    selectInitialNews(newslist)
                                } else {
                                    // An empty first page clears the list, so the itemCount check
                                    // below leads to showEmpty when nothing else is left.
                                    presenter?.setItems(null)
                                }
                            } else {
                                content.addAll(newslist)
                                presenter?.append(content)
                            }
                            page++

                            if (recyclerView.adapter == null) {
                                recyclerView.adapter = presenter
                            }

                            // showLoading is used for the case where items exist; in this class it
                            // stops the refresh spinner.
                            if ((presenter?.itemCount ?: 0) > 0) {
                                showLoading()
                            } else {
                                showEmpty()
                            }
                        } else {
                            // error case
                            if (page == 1) {
                                showRetry()
                            }
                        }
                        setLoading(canLoadMore)
                    }
                })

            // If a request is already running when the view is created for the first page, the
            // spinner stays on.
            if (viewModel.isLoading && page == 1) {
                showError(true)
            }
        } else {
            if (recyclerView.adapter == null) {
                recyclerView.adapter = presenter
            }
        }
    }

    // Reloads the list from its first page
    override fun loadContent(savedInstanceState: Bundle?) {
        page = 1
        // Reactivates the scroll listener and shows the spinner before the first page is requested
        // again.
        setLoading(true)
        showError(true)
        viewModel.load4(page, 15, categoryId, newsFilter, showTopFirst)
    }

    /**
     * Requires a non-empty list, because a big header reads index 0; both callers check this
     * first. With both flags and 10 items the result is NewsItem(0), pair(1,2), then items 3 to 9,
     * so 9 entries and headerItemCount 3.
     */
    private fun buildListWithHeaders(newsLiteList: ArrayList<NewsLite>): ArrayList<Any> {
        val mergedList = ArrayList<Any>()
        var n = 0
        if (hasHeaders) {
            if (hasBigHeaders) {
                val n0 = newsLiteList[0]
                mergedList.add(NewsItem(n0))
                n = 1
            }
            // A pair needs two remaining items. For example, 2 items with a big header give n=1,
            // and 1+1<2 fails, so the second item stays a plain row.
            if (has2ItemHeaders && n + 1 < newsLiteList.size) {
                val n1 = newsLiteList[n]
                val n2 = newsLiteList[n + 1]
                mergedList.add(TwoItemsHeaderNewsLite(NewsItem(n1), NewsItem(n2)))
                n += 2
            }
        }
        // Entries not used as headers follow in their original order. Without headers, n stays 0
        // and the whole list is copied.
        mergedList.addAll(newsLiteList.subList(n, newsLiteList.size))
        headerItemCount = n
        return mergedList
    }

    /**
     * Asks for the next page when scrolling nears the end, unless a load is running. setLoading
     * switches it on or off.
     */
    private val scrollListener = object : EndlessScrollListener() {
        override fun getItemCount(): Int =
            this@NewsListFragment2.itemCount
        override fun getLastVisibleItemPosition(): Int =
            (recyclerView.layoutManager as LinearLayoutManager)
                .findLastVisibleItemPosition()

        override fun loadMore() {
            if (!viewModel.isLoading) {
                viewModel.load4(page, 15, categoryId, newsFilter, showTopFirst)
            }
        }
    }

    private val itemCount: Int
        get() = presenter?.itemCount ?: headerItemCount + 0

    override fun canRefresh(): Boolean {
        // Returns false when detached. Otherwise it records a screen view on every call, with a
        // title when one was passed.
        val activity = this.activity ?: return false

        if (trackViewTitle == null) {
            AnalyticsTracker.trackScreen(activity, mTrackViewValue)
        } else {
            AnalyticsTracker.trackScreenWithTitle(activity, mTrackViewValue, trackViewTitle!!)
        }
        return true
    }

    override fun showLoading() {
        super.showLoading()
        mSwipeRefresh.isRefreshing = false
    }

    override fun showEmpty() {
        super.showEmpty()
        mSwipeRefresh.isRefreshing = false
    }

    override fun showError(forceRedraw: Boolean) {
        super.showError(forceRedraw)
        // Unlike the other show* overrides, this one turns the refresh spinner on; it is used as
        // the in-progress indicator.
        mSwipeRefresh.isRefreshing = true
    }

    override fun showRetry() {
        super.showRetry()
        mSwipeRefresh.isRefreshing = false
    }

    fun openNews(newsId: Int) {
        // Ignored when not attached, since both branches need the activity or the child fragment
        // manager.
        if (!isAdded) return

        if (isLargeTablet(appContext)) {
            val ft = childFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.news_frag_in, R.anim.news_frag_exit)
            ft.replace(
                R.id.news_detail,
                NewsDetailFragment.FACTORY.newInstance(newsId, arguments),
                "frag_newsdetail"
            )
            ft.commit()
            // Highlights the opened item and scrolls the list to it.
            scrollToNewsId(newsId)
        } else {
            // Collects ids in adapter order, expanding a pair header into two ids; other item
            // types such as the banner are skipped. For example, NewsItem(5), pair(6,7),
            // NewsLite(8) gives 5,6,7,8.
            activity?.let { activity ->
                (recyclerView.adapter as? MultiTypeAdapter)?.let { adapter ->
                    val newsIds: MutableList<Int> = ArrayList()
                    for (item in adapter.getItems()) {
                        when (item) {
                            is NewsItem -> {
                                newsIds.add(item.newsLite.id)
                            }
                            is TwoItemsHeaderNewsLite -> {
                                newsIds.add(item.item1.newsLite.id)
                                newsIds.add(item.item2.newsLite.id)
                            }
                            is NewsLite -> {
                                newsIds.add(item.id)
                            }
                        }
                    }
                    // intent
                    val newsIdsIntArray = if (newsIds.isNotEmpty()) {
                        // An empty id list is passed on as null rather than as an empty array.
                        newsIds.toIntArray()
                    } else {
                        null
                    }
                    startActivity(
                        IntentFactory.newsDetailIntentWithIds(
                            activity,
                            newsId,
                            newsIdsIntArray
                        )
                    )
                }
            }
        }
    }

    private fun selectInitialNews(newsList: List<NewsLite>) {
        // Runs only on large tablets, so the detail pane is filled without a tap. It requires a
        // non-empty list.
        if (isLargeTablet(appContext)) {
            var selectedNewsId = newsList[0].id
            val arguments = arguments
            // An explicit extra_news_id replaces the first item's id, and a negative id opens
            // nothing.
            if (arguments != null && arguments.containsKey("extra_news_id")) {
                selectedNewsId = arguments.getInt("extra_news_id")
            }

            if (selectedNewsId >= 0) {
                openNews(selectedNewsId)
            }
        }
    }

    private fun scrollToNewsId(newsId: Int) {
        val size = presenter?.itemCount ?: 0
        var selectedPosition = -1
        // Only plain NewsLite rows are matched, so an id held in a header row leaves
        // selectedPosition at -1 and no scroll happens. The selection toggle below still runs in
        // that case.
        for (i in 0 until size) {
            when (val item = presenter?.getItem(i)) {
                is NewsLite -> {
                    if (item.id == newsId) {
                        selectedPosition = i
                    }
                }
            }
            if (selectedPosition != -1) {
                break
            }
        }
        // The adapter selection is keyed by the news id as a Long, not by list position.
        presenter?.toggleSelection(newsId.toLong())

        if (selectedPosition > -1) recyclerView.smoothScrollToPosition(selectedPosition)
    }

    private fun setLoading(loading: Boolean) {
        // Activating the listener allows loadMore; it is switched off once a page comes back with
        // fewer than 15 items.
        scrollListener.setActive(loading)
    }

    companion object
}
