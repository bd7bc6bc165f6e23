/*
 * Loads up to the latest news for the news stack widget and turns each item into a RemoteViews
 * row. onDataSetChanged fetches a list through the news section handler and swaps it into the
 * inherited items list, and getViewAt reads that list by position. The date labels and image size
 * are resolved once at construction and reused for every row. The inherited calendar field is
 * reused as scratch space while formatting each row's publish date.
 */
package elleria.widgets.ui.news

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.NetworkStatus
import elleria.BaseApplication
import elleria.images.ImageLoader
import elleria.library.api.ApiErrorLogger
import elleria.library.manager.IntentFactory
import elleria.library.utils.BitmapUtils
import elleria.section.news.NewsSectionHandler
import elleria.section.news.library.extensions.newsIntentById
import elleria.section.news.library.model.NewsLite
import elleria.section.news.newsImageSize
import elleria.widgets.library.BaseRemoteViewsFactory
import tv.zenbetix.library.utils.DateFormats
import tv.zenbetix.library.utils.capitalize

/**
 * A BaseRemoteViewsFactory responsible for loading and managing the latest news
 * shown in the news stack widget. It also acts as the adapter for converting
 * the individual news to the views of the collection.
 */
public class NewsStackFactory(private val context: Context) : BaseRemoteViewsFactory<NewsLite>() {

    /**
     * Computed once from resources for the "large" variant and applied to every news image URL in
     * getViewAt.
     */
    private val imageSize = ImageLoader.newsImageSize(context.resources, "large")

    /**
     * The three relative-day labels are read once so formatRelativeTo can be handed them for each
     * row without further resource lookups.
     */
    private val yesterdayLabel: String = context.getString(R.string.common_yesterday)
    private val todayLabel: String = context.getString(R.string.common_today)
    private val tomorrowLabel: String = context.getString(R.string.common_tomorrow)

    /**
     * The placeholder row shows the spinner and the logo drawable. Title and hour are INVISIBLE
     * rather than GONE, so they keep their space and the row does not change size when real
     * content arrives.
     */
    override fun getLoadingView(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_item_newsstack)
        views.setViewVisibility(R.id.progress, View.VISIBLE)
        views.setImageViewBitmap(R.id.widget_image, BitmapUtils.toBitmap(createLogoDrawable(context)))
        views.setViewVisibility(R.id.widget_title, View.INVISIBLE)
        views.setViewVisibility(R.id.widget_hour, View.INVISIBLE)
        return views
    }

    override fun getViewAt(position: Int): RemoteViews {
        // We construct a remote views item based on our widget item xml file, and set the
        // text based on the position.
        val views = RemoteViews(context.packageName, R.layout.widget_item_newsstack)
        // A position at or beyond count returns the bare layout with nothing bound, instead of
        // indexing past the items list.
        if (position < count) {
            val newsLite = items[position]
            views.setTextViewText(R.id.widget_title, newsLite.title)

            // Next, we set a fill-intent which will be used to fill-in the pending intent template
            // which is set on the collection view by the widget provider.
            val fillInIntent = IntentFactory.newsIntentById(newsLite.id)
            views.setOnClickFillInIntent(R.id.stack_root, fillInIntent)
            // The logo is set before the network image loads, so the row has an image even while
            // loading.
            views.setImageViewBitmap(R.id.widget_image, BitmapUtils.toBitmap(createLogoDrawable(context)))

            // When the news has no image, null is passed on instead of a sized URL, and the logo
            // is shown in its place.
            val bitmap = ImageLoader.loadBitmap(context, newsLite.image?.exactSize(imageSize, "top"))
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.widget_image, bitmap)
            } else {
                views.setImageViewBitmap(R.id.widget_image, BitmapUtils.toBitmap(createLogoDrawable(context)))
            }
            var strDate: String? = ""
            val publishedDate = newsLite.publishedAt
            if (publishedDate != null) {
                // This overwrites the shared calendar's time. The same object then serves as both
                // the value and the reference for the relative date.
                calendar.time = publishedDate
                val hour = DateFormats.formatMillis(calendar.timeInMillis, "HH:mm")
                val date = DateFormats.formatRelativeTo(calendar, calendar.timeInMillis, yesterdayLabel, todayLabel, tomorrowLabel, "d MMMM yyyy").capitalize()
                strDate = context.getString(R.string.common_date_at_hour, date, hour)
            }

            // Without a publish date, strDate stays empty and the hour line is blank but still
            // visible.
            views.setTextViewText(R.id.widget_hour, if (strDate == null) "" else strDate)
            views.setImageViewBitmap(R.id.logo_item, BitmapUtils.loadBitmap(context, R.drawable.widget_logo))

            // These steps undo the loading state set by getLoadingView: the spinner is hidden and
            // the title and hour are shown.
            views.setViewVisibility(R.id.progress, View.GONE)
            views.setViewVisibility(R.id.widget_title, View.VISIBLE)
            views.setViewVisibility(R.id.widget_hour, View.VISIBLE)
        }
        return views
    }

    override fun onDataSetChanged() {
        super.onDataSetChanged()

        // When items are already loaded and there is no network, they are kept and no request is
        // made. On a first load the request is tried even when offline.
        if (items.isNotEmpty() && !NetworkStatus.isConnected(context.applicationContext)) {
            return
        }

        val baseApplication = context.applicationContext as BaseApplication
        // If no "news" section is registered, nothing is fetched and items stay as they were.
        val newsSectionHandler: NewsSectionHandler? = baseApplication.getSectionRegistry().getSection("news") as NewsSectionHandler?
        if (newsSectionHandler != null) {
            val imageDef = HashMap<String, String>()
            val filter = NewsLite.getProjection(context)
            val call = newsSectionHandler.newsService.getNewsLite(filter, 20, imageDef)

            val result = ApiErrorLogger.performRequestPrisma(context, call)
            // A failed request leaves the previous items in place. A successful one with null data
            // clears the list.
            if (result.isSuccessful) {
                val data = result.data ?: emptyList<NewsLite>()
                // Clearing and refilling happen inside a single lock on the list.
                synchronized(items) {
                    items.clear()
                    items.addAll(data)
                }
            }
        }
    }

}
