/*
 * Fixes the three ad-placement values the AdInsertingAdapter base asks for, so news list
 * subclasses share them.
 */
package elleria.section.news.ui.list

import android.content.Context
import elleria.library.base.AdInsertingAdapter
import elleria.library.base.MultiTypeAdapter

abstract class NewsBaseAdapter(
    appContext: Context,
    vararg typesViewHolder: MultiTypeAdapter.ItemType<*, *>
) : AdInsertingAdapter(appContext, *typesViewHolder) {

    /**
     * Each value is a constant, so subclasses get identical ad spacing.
     */
    override fun getMaxAdCount() = 7

    override fun getFirstAdPosition() = 7

    override fun getAdInterval() = 3
}
