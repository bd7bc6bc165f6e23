/*
 * Supplies the rows of a home-screen stack widget listing prime-time programs. onDataSetChanged
 * calls the broadcast API for today's prime-time slot, orders or filters the result by the user's
 * guide setting, and swaps it into the shared items list under a lock. getViewAt reads that list
 * by position and fills each row with text, a click fill-in intent and bitmaps, which are loaded
 * synchronously. getLoadingView returns a spinner row with the app logo while real rows are being
 * built.
 */
package elleria.widgets.ui.programs.stack

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import at.tvmedia.R

import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.NetworkStatus

import java.util.Calendar

import org.koin.android.ext.android.get

import elleria.App
import elleria.images.ImageLoader
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.BitmapUtils
import elleria.library.utils.DateUtils
import elleria.widgets.library.BaseRemoteViewsFactory

import tv.zenbetix.library.utils.DateFormats

class ProgramStackViewsFactory(
        private val context: Context
) : BaseRemoteViewsFactory<ProgramLite>() {

    /**
     * Image sizes are resolved once from resources at construction and passed to exactSize for
     * every row.
     */
    private val largeImageSize: String = ImageLoader.getProgramImageSize(context.resources, "large")
    private val darkImageSize: String = ImageLoader.getThumbSize(context.resources)
    private val channelLogoSize: ImageLoader.ImageOptions = ImageLoader.optionsWithDimen(context.resources, R.dimen.widget_channelLogoSize)

    /**
     * INVISIBLE, not GONE, keeps the hidden views' space so the row does not reflow when getViewAt
     * replaces it.
     */
    override fun getLoadingView(): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_item_prgstack).apply {
            setViewVisibility(R.id.progress, View.VISIBLE)
            setViewVisibility(R.id.widget_title, View.INVISIBLE)
            setImageViewBitmap(R.id.widget_image, BitmapUtils.toBitmap(createLogoDrawable(context)))
            setViewVisibility(R.id.widget_logoChannel, View.INVISIBLE)
            setViewVisibility(R.id.widget_genre, View.INVISIBLE)
            setViewVisibility(R.id.widget_hour, View.INVISIBLE)
        }

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_item_prgstack)
        // A position at or past count returns the bare inflated layout without filling any view.
        if (position < count) {
            val program = items[position]
            //widget_title
            views.setTextViewText(R.id.widget_title, program.Title)
            //itemClick
            views.setOnClickFillInIntent(R.id.stack_root, IntentFactory.createProgramExtrasIntent(program))

            //widget_image placeholder
            views.setImageViewBitmap(
                    R.id.widget_image,
                    BitmapUtils.toBitmap(createLogoDrawable(context))
            )

            //widget_image
            ImageLoader.loadBitmap(context, program.Image.exactSize(largeImageSize, "top"))?.let {
                // A loaded program image replaces the logo placeholder set just above.
                views.setImageViewBitmap(R.id.widget_image, it)
            } ?: run {
                // When the image cannot be loaded (null), the row falls back to the app logo.
                views.setImageViewBitmap(R.id.widget_image, BitmapUtils.toBitmap(createLogoDrawable(context)))
            }

            //widget_logoChannel
            ImageLoader.loadBitmap(
                    context,
                    program.Channel.darkImage.exactSize(darkImageSize), channelLogoSize
            )?.let {
                views.setImageViewBitmap(R.id.widget_logoChannel, it)
                views.setViewVisibility(R.id.widget_logoChannel, View.VISIBLE)
            } ?: run {
                // With no channel logo the view is GONE, so it takes no space in the row.
                views.setViewVisibility(R.id.widget_logoChannel, View.GONE)
            }


            //widget_genre
            views.setTextViewText(R.id.widget_genre, program.Genre)


            //widget_hour
            calendar.timeInMillis = program.Timestamp * 1000L
            // Timestamp is in seconds, so it is multiplied by 1000 first; for example, 3600
            // becomes 3,600,000 ms and prints as a 24-hour "HH:mm" time in the calendar's zone.
            views.setTextViewText(R.id.widget_hour, DateUtils.formatCalendar(calendar, "HH:mm"))


            //logo_item
            views.setImageViewBitmap(R.id.logo_item, BitmapUtils.loadBitmap(context, R.drawable.widget_logo))

            //progress
            views.setViewVisibility(R.id.progress, View.GONE)
            // These views are the ones the loading view hid, so they must be made visible again
            // here.
            views.setViewVisibility(R.id.widget_title, View.VISIBLE)
            views.setViewVisibility(R.id.widget_genre, View.VISIBLE)
            views.setViewVisibility(R.id.widget_hour, View.VISIBLE)
        }
        return views
    }

    override fun onDataSetChanged() {
        super.onDataSetChanged()

        // With cached items and no network, the refresh is skipped and the old rows stay on
        // screen; an empty list always tries the request.
        if (items.isEmpty() || NetworkStatus.isConnected(context.applicationContext)) {

            val request = SettingsManager.getShared()
                    .getSetting(context, "tvguideElleria")
            // The slot depends on the local hour: at 20:59 the query sends primetimeSlot "1", and
            // from 21:00 it sends "2".
            val today = if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 21) "prime2" else "prime1"
            val projection = ProgramLite.getProjection(context)

            val queryMap = hashMapOf(
                    "date" to DateFormats.formatDateUs(System.currentTimeMillis() / 1000),
                    "primetimeSlot" to if (today == "prime2") "2" else "1"
            )

            // No saved guide setting means the default bouquet is requested and the result is
            // ordered by channel instead of by the custom guide.
            if (TextUtils.isEmpty(request)) {
                queryMap.apply {
                    put("bouquets", "default")
                }
            }


            // The call runs synchronously on the factory's binder thread, which RemoteViewsService
            // allows in onDataSetChanged.
            val call = (context.applicationContext as App).get<APIPrismaService>().getProgramsBroadcast(
                    projection,
                    queryMap
            )
            val result = ApiErrorLogger.performRequestPrisma(context, call)

            if (result.isSuccess()) {
                // A successful response with null data is treated as an empty list, which clears
                // the widget.
                val newItems: List<ProgramLite> = result.data ?: listOf<ProgramLite>()

                //filter et order the items
                if (TextUtils.isEmpty(request))
                    ProgramLite.orderByCanalAsc(newItems, -2)
                else
                    ProgramLite.orderAndFilterByCustomGuid(newItems, request ?: "")

                // The list is swapped under its own lock; when the request fails, the previous
                // items are kept.
                synchronized<Unit>(items) {
                    items.clear()
                    items.addAll(newItems)
                }
            }

        }
    }


}
