/*
 * Item type for a header that shows two news items at once: it inflates h_news_twoitem into a
 * TwoItemsHeaderViewHolder and binds each TwoItemsHeaderNewsLite with an image size and image
 * options computed once in init. The click listener is typed for NewsItem, not for the
 * TwoItemsHeaderNewsLite being bound, so clicks report single items.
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
import elleria.section.news.library.model.TwoItemsHeaderNewsLite
import elleria.section.news.newsImageSize
import elleria.section.news.ui.list.viewholder.TwoItemsHeaderViewHolder

/**
 * The view type id i defaults to 502.
 */
class HeaderTwoNewsTypePresenter(
        themedContext: Context,
        i: Int = 502,
        private val itemClickListener: MultiTypeAdapter.ClickListener<NewsItem>
) : MultiTypeAdapter.ItemType<TwoItemsHeaderNewsLite, TwoItemsHeaderViewHolder>(themedContext, i) {

    private val imageConfig: ImageOptions
    private val imageUrl: String

    init {
        val resources = themedContext.resources
        val tablet = isTablet(themedContext)
        // Tablets request the large size and phones the medium one.
        imageUrl = ImageLoader.newsImageSize(resources, if (tablet) "large" else "medium")

        imageConfig = ImageLoader.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.newslist_headertwo_width)
            height = resources.getDimensionPixelSize(R.dimen.newslist_headertwo_height)
            // Unlike the one-item header, the placeholder uses the short 48dp logo on every
            // device, scaled to the header image box.
            placeholder = LogoDrawables.createThemedDrawable(
                    context = themedContext,
                    width = width,
                    height = height,
                    iconRes = R.drawable.logo_tintable_short_48dp
            )
        }
    }

    override fun bindItem(holder: TwoItemsHeaderViewHolder, item: TwoItemsHeaderNewsLite) = holder.bind(item, imageUrl, imageConfig)

    override fun createViewHolder(parent: ViewGroup): TwoItemsHeaderViewHolder {
        val view = inflater.inflate(R.layout.h_news_twoitem, parent, false)
        return TwoItemsHeaderViewHolder(view, itemClickListener)
    }

    override fun getItemClass() = TwoItemsHeaderNewsLite::class.java
}
