/*
 * Creates one NewsListFragment for each pager position. The fragment's arguments carry that
 * position's category as a parcelable plus header flags. Every category gets the big-headers flag,
 * and the category with id -1 also gets the two-item-headers flag.
 */
package elleria.section.news.ui.list

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.news.library.model.NewsCategory

/**
 * News categories pager adapter, used in the main news view.
 */

internal class NewsCategoryPagerAdapter(fragmentManager: FragmentManager, mNewsCategories: List<NewsCategory>) : NewsCategoryPagerAdapter2(fragmentManager, mNewsCategories) {

    /**
     * getItem indexes this list directly, so position must be less than its size.
     */
    private val categories: List<NewsCategory> = mNewsCategories

    override fun getItem(position: Int): Fragment {
        val category = categories[position]

        val arguments = Bundle()

        arguments.putParcelable("extra_news_category", category)
        // NewsHomeFragment creates its synthetic "all" entry with id -1, so only that page gets
        // two-item headers.
        if (category.id == -1) {
            arguments.putBoolean("extra_news_has_big_headers", true)
            arguments.putBoolean("extra_news_has_2_items_headers", true)
        } else {
            arguments.putBoolean("extra_news_has_big_headers", true)
        }

        return NewsListFragment.newInstance(arguments)
    }
}
