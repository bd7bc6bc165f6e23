/*
 * Shows a fixed list of news search results passed in through newInstance and never loads anything
 * itself. In onCreate the list is taken from saved state when present, otherwise from the
 * arguments, and is fed into a NewsFeedAdapter. onViewCreated attaches that adapter.
 * onSaveInstanceState writes the adapter's NewsLite items back under the same key. A click on an
 * item starts the news detail activity for that item's id.
 */
package elleria.section.news.ui.search

import android.os.Bundle
import android.view.View
import at.tvmedia.R
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.NewsLite
import elleria.section.news.ui.list.NewsFeedAdapter
import elleria.section.news.ui.list.typePresenter.NewsListTypePresenter

class NewsSearchFragment : BaseListFragment() {

    private var adapter: MultiTypeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments exist only when newInstance got a non-empty list.
        val list = if (arguments != null && arguments!!.containsKey(EXTRA_LIST)) {
            arguments!!.getParcelableArrayList<NewsLite>(EXTRA_LIST)
        } else null

        // Saved state takes precedence over the arguments, so a recreated fragment restores what
        // its adapter held at save time.
        val newsList = if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_LIST)) {
            savedInstanceState.getParcelableArrayList<NewsLite>(EXTRA_LIST)
        } else list

        // A single presenter handles every row. Its click listener ignores the transition view and
        // passes only the news id to the detail intent.
        val items = arrayOf<MultiTypeAdapter.ItemType<*, *>>(NewsListTypePresenter(this.requireActivity(), itemClickListener = object : MultiTypeAdapter.ClickListener<NewsLite> {
            override fun onClick(newsLite: NewsLite, transitionView: Any?) {
                this@NewsSearchFragment.startActivity(IntentFactory.newsDetailIntentWithIds(this@NewsSearchFragment.requireActivity(), newsLite.id))
            }
        }))
        this.adapter = NewsFeedAdapter(items, this.appContext, "search").apply {
            this.setItems(newsList)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This assumes onCreate has already created the adapter. The safe cast drops any item that
        // is not a NewsLite.
        val adapter = this.adapter!!
        outState.putParcelableArrayList(EXTRA_LIST, adapter.getItems().mapNotNullTo(ArrayList(adapter.getItems().size), { it as? NewsLite }))
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.recyclerView.adapter = this.adapter
        if (this.adapter!!.isEmpty()) showEmpty() else showLoading()
    }

    override val emptyText: String
        get() = getString(R.string.search_errorNoNewsSearch)

    /**
     * Left empty because the results arrive only through the arguments or saved state.
     */
    override fun loadContent(savedState: Bundle?) {
    }

    /**
     * As a side effect this records a screen view. It returns true only while the fragment is
     * attached to an activity.
     */
    override fun canRefresh(): Boolean {
        return this.activity?.let {
            AnalyticsTracker.trackScreenById(it, R.string.ga_view_SearchNews)
            true
        }
                ?: false
    }

    companion object {
        private const val EXTRA_LIST = "extra_list_newslite"

        @JvmStatic
        fun newInstance(list: ArrayList<NewsLite>?): NewsSearchFragment {
            val fragment = NewsSearchFragment()
            // A null or empty list leaves the arguments unset, so onCreate ends up with a null
            // list.
            if (!list.isNullOrEmpty()) {
                val args = Bundle()
                args.putParcelableArrayList(EXTRA_LIST, ArrayList(list.orEmpty()))
                fragment.arguments = args
            }
            return fragment
        }
    }
}
