/*
 * Builds NewsListFragment instances, either from a caller's bundle or from one category stored
 * under "extra_news_category"; all list behaviour comes from NewsListFragment2.
 */
package elleria.section.news.ui.list

import android.os.Bundle
import elleria.section.news.library.model.NewsCategory

class NewsListFragment : NewsListFragment2() {
    companion object {
        fun newInstance(bundle: Bundle): NewsListFragment {
            val fragment = NewsListFragment()
            // The bundle is attached as given, with no keys added.
            fragment.arguments = bundle
            return fragment
        }

        fun newInstanceForCategory(newsCategory: NewsCategory): NewsListFragment {
            val fragment = NewsListFragment()
            val args = Bundle()
            args.putParcelable("extra_news_category", newsCategory)
            fragment.arguments = args
            return fragment
        }
    }
}
