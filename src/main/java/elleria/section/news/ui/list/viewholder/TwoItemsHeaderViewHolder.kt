/*
 * Shows two news items in one row by wrapping its item1 and item2 sub-views in BigNewsViewHolder
 * instances that share one click listener. bind and recycle simply delegate to both holders, first
 * then second.
 */
package elleria.section.news.ui.list.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.section.news.library.model.NewsItem
import elleria.section.news.library.model.TwoItemsHeaderNewsLite

class TwoItemsHeaderViewHolder(view: View, listener: MultiTypeAdapter.ClickListener<NewsItem>?)
    : RecyclerView.ViewHolder(view), MultiTypeAdapter.Recyclable {

    /**
     * These holders are never attached to the RecyclerView. They are only used for their bind and
     * recycle logic on the sub-views.
     */
    private val firstItem = BigNewsViewHolder(view.findViewById(R.id.item1), listener)
    private val secondItem = BigNewsViewHolder(view.findViewById(R.id.item2), listener)

    fun bind(twoItemsHeader: TwoItemsHeaderNewsLite, imageSize: String, imageOptions: ImageLoader.ImageOptions) {
        firstItem.bind(twoItemsHeader.item1, imageSize, imageOptions)
        secondItem.bind(twoItemsHeader.item2, imageSize, imageOptions)
    }

    override fun recycle() {
        firstItem.recycle()
        secondItem.recycle()
    }
}
