/*
 * Item type for ordinary NewsLite rows in the news list. Each constructor argument is optional,
 * and init replaces every missing one with a default, so callers can override only the image size,
 * options, layout or click behaviour they need. The date labels and a single Calendar are created
 * once and handed to each holder's bind for formatting relative dates.
 */
package elleria.section.news.ui.list.typePresenter

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isTablet
import java.util.Calendar
import elleria.images.ImageLoader
import elleria.images.ImageLoader.ImageOptions
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.utils.DateUtils
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.NewsLite
import elleria.section.news.newsImageSize
import elleria.section.news.ui.list.viewholder.NewsLiteViewHolder

/**
 * The view type id i defaults to 500.
 */
class NewsListTypePresenter(
        themedContext: Context,
        i: Int = 500,
        itemClickListener: MultiTypeAdapter.ClickListener<NewsLite>? = null,
        imageSizeName: String? = null,
        layoutResId: Int? = null,
        imageSize: String? = null,
        imageConfig: ImageOptions? = null
) : MultiTypeAdapter.ItemType<NewsLite, NewsLiteViewHolder>(themedContext, i) {

    private val imageSize: String
    private val imageConfig: ImageOptions
    private val itemLayoutResId: Int
    private val itemClickListener: MultiTypeAdapter.ClickListener<NewsLite>
    private val yesterdayLabel: String
    private val todayLabel: String
    private val tomorrowLabel: String
    private val calendar: Calendar


    init {
        val resources = themedContext.resources
        val tablet = isTablet(themedContext)
        // An explicit imageSize wins; otherwise imageSizeName is resolved, and when that is also
        // null tablets use "medium" and phones "thumb".
        this.imageSize = imageSize
                ?: ImageLoader.newsImageSize(resources, imageSizeName ?: if (tablet) "medium" else "thumb")
        // A caller's imageConfig replaces the whole default, including the placeholder built from
        // newslist_imgWidth and newslist_imgHeight.
        this.imageConfig = imageConfig ?: ImageLoader.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.newslist_imgWidth)
            height = resources.getDimensionPixelSize(R.dimen.newslist_imgHeight)
            placeholder = LogoDrawables.createThemedDrawable(context = themedContext, width = width, height = height, iconRes = R.drawable.logo_tintable_short_36dp)
        }
        this.itemLayoutResId = layoutResId ?: R.layout.li_newslist
        // Without a listener, a click opens the news detail screen for the item's id from the
        // themed context.
        this.itemClickListener = itemClickListener ?: MultiTypeAdapter.ClickListener.fromListener { item, _ ->
            val intent = IntentFactory.newsDetailIntentWithIds(themedContext, item.id)
            themedContext.startActivity(intent)
        }
        // Labels are read once here instead of on each bind.
        this.yesterdayLabel = resources.getString(R.string.common_yesterday)
        this.todayLabel = resources.getString(R.string.common_today)
        this.tomorrowLabel = resources.getString(R.string.common_tomorrow)
        // This one Calendar instance is passed to every bind, so all rows this type binds share
        // it.
        this.calendar = DateUtils.createCalendar()
    }

    override fun bindItem(holder: NewsLiteViewHolder, item: NewsLite) =
            holder.bind(item, imageSize, imageConfig, calendar, yesterdayLabel, todayLabel, tomorrowLabel)

    override fun createViewHolder(parent: ViewGroup): NewsLiteViewHolder {
        val view = inflater.inflate(itemLayoutResId, parent, false)
        return NewsLiteViewHolder(view, itemClickListener)
    }

    override fun getItemClass() = NewsLite::class.java
}
