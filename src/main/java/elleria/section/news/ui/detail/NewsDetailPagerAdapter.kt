package elleria.section.news.ui.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.library.base.BaseFragmentPagerAdapter

/**
 * Pager adapter for news detail view
 * using ViewPager and allowing horizontal scrolling between news.
 */
class NewsDetailPagerAdapter(fragManager: FragmentManager, private val newsIds: IntArray) : BaseFragmentPagerAdapter(fragManager) {

    override fun getCount(): Int {
        return newsIds.size
    }

    /**
     * Pages get no extras, so their ads always report the "news" source.
     */
    override fun getItem(position: Int): Fragment {

        return NewsDetailFragment.FACTORY.newInstance(newsIds[position])

    }
}
