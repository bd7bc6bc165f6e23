/*
 * Binds a NewsLite into a list row. The title and image are always set, while the date and
 * description are set only when the layout has those views. The caller supplies the date text
 * pieces: a shared Calendar plus localized strings for yesterday, today and tomorrow. bind
 * overwrites that Calendar's time on every call. recycle clears the image so a reused row does not
 * show the previous picture.
 */
package elleria.section.news.ui.list.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.capitalizeFirstLetter
import com.telsanex.kotlin.extensions.htmlToSpanned
import com.telsanex.kotlin.extensions.isSmallTablet
import java.util.Calendar
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.section.news.library.model.NewsLite
import tv.zenbetix.library.utils.DateFormats

class NewsLiteViewHolder(view: View, private val listener: MultiTypeAdapter.ClickListener<NewsLite>?)
    : RecyclerView.ViewHolder(view), MultiTypeAdapter.Recyclable {

    private val titleView: TextView = view.findViewById(R.id.title)
    /**
     * findViewById returns null when the inflated layout lacks these ids, so both views are
     * optional and are only touched through ?.let.
     */
    private val dateView: TextView? = view.findViewById(R.id.date)
    private val descView: TextView? = view.findViewById(R.id.desc)

    private val imageView: ImageView = view.findViewById(R.id.image)

    fun bind(newsLite: NewsLite, imageSize: String, imageOptions: ImageLoader.ImageOptions?, calendar: Calendar, yesterday: String, today: String, tomorrow: String) {
        // The listener is a private val, so smart cast allows the direct call. The else branch
        // removes any click handler, leaving the row non-clickable.
        if (this.listener != null) {
            this.itemView.setOnClickListener { this.listener.onClick(newsLite, this.imageView) }
        } else {
            this.itemView.setOnClickListener(null)
        }
        this.titleView.text = newsLite.title
        // The publish date can be null.
        this.dateView?.let {
            // When publishedAt is null the text becomes null. This clears any date left over from
            // an item previously bound to this row.
            it.text = newsLite.publishedAt?.let { pubAt ->
                calendar.time = pubAt
                val hour = DateFormats.formatMillis(calendar.timeInMillis, "HH:mm")
                // The day part is formatted relative to the calendar with the
                // yesterday/today/tomorrow strings and a "d MMMM yyyy" pattern, then its first
                // letter is capitalized.
                val date = DateFormats.formatRelativeTo(calendar, calendar.timeInMillis, yesterday, today, tomorrow, "d MMMM yyyy").capitalizeFirstLetter()
                // The day text and the "HH:mm" time are merged through the common_date_at_hour
                // string resource.
                it.context.getString(R.string.common_date_at_hour, date, hour)
            }
        }
        this.descView?.let {
            val context = this.itemView.context
            // The lead is shown only on small tablets and only when it is non-empty. Otherwise the
            // view is set to GONE, which also hides a lead left from an earlier bind. The lead
            // text is parsed as HTML.
            if (context.isSmallTablet() && !TextUtils.isEmpty(newsLite.lead)) {
                it.visibility = View.VISIBLE
                it.text = newsLite.lead?.htmlToSpanned()
            } else {
                it.visibility = View.GONE
            }
        }

        this.imageView.loadImageWithPlaceholder(
                newsLite.image?.let { image -> image.exactSize(imageSize, "top") },
                imageOptions)
    }

    override fun recycle() {
        this.imageView.clear()
    }
}
