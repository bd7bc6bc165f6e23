/*
 * Item type for the one-item header of the news list: it inflates h_news_oneitem into a
 * BigNewsViewHolder and passes each NewsItem to the holder's bind, together with a large image
 * size and image options. Both are built once in init, so every bound item shares the same size,
 * dimensions and placeholder.
 */
package elleria.section.news.ui.list.typePresenter

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isTablet
import elleria.images.ImageLoader
import elleria.images.ImageLoader.ImageOptions
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.LogoDrawables
import elleria.section.news.library.model.NewsItem
import elleria.section.news.newsImageSize
import elleria.section.news.ui.list.viewholder.BigNewsViewHolder

/**
 * The view type id i defaults to 501.
 */
class HeaderOneNewsTypePresenter(
        themedContext: Context,
        i: Int = 501,
        private val itemClickListener: MultiTypeAdapter.ClickListener<NewsItem>
) : MultiTypeAdapter.ItemType<NewsItem, BigNewsViewHolder>(themedContext, i) {

    private val imageConfig: ImageOptions
    private val imageUrl: String


    init {
        val resources = themedContext.resources
        val tablet = isTablet(themedContext)
        val imageSizeName = "large"
        // The size name is always "large" here, whatever the device.
        imageUrl = ImageLoader.newsImageSize(resources, imageSizeName)

        imageConfig = ImageLoader.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.newslist_headerone_width)
            height = resources.getDimensionPixelSize(R.dimen.newslist_headerone_height)
            // The placeholder matches the header image box; tablets get the 225dp full logo and
            // phones the 150dp one.
            placeholder = LogoDrawables.createThemedDrawable(
                    context = themedContext,
                    width = width,
                    height = height,
                    iconRes = if (tablet) R.drawable.logo_tintable_full_225dp else R.drawable.logo_tintable_full_150dp)
        }
    }

    override fun bindItem(holder: BigNewsViewHolder, item: NewsItem) = holder.bind(item, imageUrl, imageConfig)

    override fun createViewHolder(parent: ViewGroup): BigNewsViewHolder {
        val view = inflater.inflate(R.layout.h_news_oneitem, parent, false)
        return BigNewsViewHolder(view, itemClickListener)
    }

    override fun getItemClass() = NewsItem::class.java
}
