/*
 * Loads today's broadcast programs for one primetime slot and renders each as a row of the program
 * list widget. onDataSetChanged builds the request filters from the clock and the saved guide
 * setting, orders or filters the result, and swaps it into the inherited items list. getViewAt
 * then binds title, genre, start time, image and channel logo for a position. Image sizes and logo
 * bounds are computed once in init and shared by all rows.
 */
package elleria.widgets.ui.programs.list

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.NetworkStatus
import org.koin.android.ext.android.get
import elleria.App
import elleria.images.ImageLoader
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.widgets.library.BaseRemoteViewsFactory
import tv.zenbetix.library.utils.DateFormats
import java.util.Calendar

/**
 * The BaseRemoteViewsFactory is responsible for loading and managing the programs shown in
 * the program list widget. It also acts as adapter to convert the individual programs
 * to the views of the list.
 */
public class ProgramListFactory(private val context: Context) : BaseRemoteViewsFactory<ProgramLite>() {

    private val thumbSize: String
    private val channelLogoSize: String
    private val channelLogoBounds: ImageLoader.ImageOptions?

    init {
        // All three values depend only on resources, so they are resolved once here and reused for
        // every row.
        this.thumbSize = ImageLoader.getProgramImageSize(context.resources, "thumb")
        this.channelLogoSize = ImageLoader.getThumbSize(context.resources)
        this.channelLogoBounds = ImageLoader.optionsWithDimen(context.resources, R.dimen.widget_channelLogoSize)
    }

    /**
     * The placeholder row hides the whole content block and shows only the progress indicator.
     */
    override fun getLoadingView(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_item_prglist)
        views.setViewVisibility(R.id.content, View.GONE)
        views.setViewVisibility(R.id.progress, View.VISIBLE)
        return views
    }

    override fun getViewAt(position: Int): RemoteViews {
        // We construct a remote views item based on our widget item xml file, and set the
        // text based on the position.
        val views = RemoteViews(context.packageName, R.layout.widget_item_prglist)
        // Positions at or beyond count get an empty layout instead of an out-of-range read.
        if (position < count) {
            val programLite = items[position]
            views.setTextViewText(R.id.widget_title, programLite.Title)

            // Next, we set a fill-intent which will be used to fill-in the pending intent template
            // which is set on the collection view by the widget provider.
            val fillInIntent = IntentFactory.createProgramExtrasIntent(programLite)
            views.setOnClickFillInIntent(R.id.stack_root, fillInIntent)

            // Load the program image and the channel logo
            val imagePath = programLite.Image.exactSize(thumbSize, "top")
            val image = ImageLoader.loadBitmap(context, imagePath)
            // A missing image or logo is made INVISIBLE rather than GONE, so the columns keep
            // their width and rows stay aligned.
            if (image != null) {
                views.setImageViewBitmap(R.id.widget_image, image)
                views.setViewVisibility(R.id.widget_image, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.widget_image, View.INVISIBLE)
            }

            val logoUri = programLite.Channel.getImageDarkIfNeedeed(context, false).exactSize(channelLogoSize)
            // The logo is decoded with the bounds taken from widget_channelLogoSize.
            val logo = ImageLoader.loadBitmap(context, logoUri, channelLogoBounds)
            if (logo != null) {
                views.setImageViewBitmap(R.id.widget_logoChannel, logo)
                views.setViewVisibility(R.id.widget_logoChannel, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.widget_logoChannel, View.INVISIBLE)
            }

            views.setTextViewText(R.id.widget_genre, programLite.Genre)

            // Timestamp is in seconds and the calendar expects milliseconds. For example,
            // 1700000000 becomes 1700000000000.
            calendar.timeInMillis = programLite.Timestamp * 1000L
            views.setTextViewText(R.id.widget_hour, elleria.library.utils.DateUtils.formatCalendar(calendar, "HH:mm"))

            views.setViewVisibility(R.id.content, View.VISIBLE)
            views.setViewVisibility(R.id.progress, View.GONE)
        }
        return views
    }

    override fun onDataSetChanged() {
        super.onDataSetChanged()

        // Existing rows are kept when offline. An empty list still attempts the request.
        if (items.isNotEmpty() && !NetworkStatus.isConnected(context.applicationContext)) {
            return
        }

        val settingsManager = SettingsManager.getShared()
        // The saved guide setting decides both the filter and the ordering. When it is empty, the
        // "default" bouquet is requested and the results are sorted by channel; otherwise the
        // results are filtered with the custom guide.
        val guid = settingsManager.getSetting(context, "tvguideElleria")

        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        // The slot depends only on the device hour. For example, 20:59 gives hour 20, so "prime1"
        // and slot "1"; 21:00 gives "prime2" and slot "2".
        val primetime = if (hour >= 21) "prime2" else "prime1"

        val projection = ProgramLite.getProjection(context)

        // filters
        val filters = HashMap<String, String>()
        // Passes the current time in seconds, matching how formatDateUs is called here.
        filters.put("date", DateFormats.formatDateUs(System.currentTimeMillis() / 1000))
        filters.put("primetimeSlot", if ("prime1" == primetime) "1" else "2")
        if (TextUtils.isEmpty(guid)) {
            filters.put("bouquets", "default")
        }

        val baseApplication = context.applicationContext as App
        // The API service is obtained from the Koin container through the application, which must
        // be an App.
        val apiPrismaService: APIPrismaService = baseApplication.get()
        val call = apiPrismaService.getProgramsBroadcast(projection, filters)

        val result = ApiErrorLogger.performRequestPrisma(context, call)
        // On failure the previous rows stay. On success with null data the list is emptied.
        if (result.isSuccessful) {
            val data = result.data?: emptyList()

            if (TextUtils.isEmpty(guid)) {
                ProgramLite.orderByCanalAsc(data, -2)
            } else {
                ProgramLite.orderAndFilterByCustomGuid(data, guid ?: "")
            }
            // Replacing the contents under one lock on the list keeps the clear and the refill
            // together.
            synchronized(items) {
                items.clear()
                items.addAll(data)
            }
        }
    }

}
