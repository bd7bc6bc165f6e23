/*
 * Turns a list of news categories into pager pages, one per category, titled by category name,
 * while subclasses still supply each page's fragment.
 */
package elleria.section.news.ui.list

import androidx.fragment.app.FragmentManager
import elleria.library.base.BaseFragmentPagerAdapter
import elleria.section.news.library.model.NewsCategory

abstract class NewsCategoryPagerAdapter2(
    fragmentManager: FragmentManager,
    private val mNewsCategories: List<NewsCategory>
) : BaseFragmentPagerAdapter(fragmentManager) {

    override fun getCount() = mNewsCategories.size

    /**
     * A null category name becomes an empty title; position must lie inside the list.
     */
    override fun getPageTitle(position: Int) = mNewsCategories[position].name ?: ""
}
