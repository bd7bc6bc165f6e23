/*
 * Fills a list row from a ProgramLite. The start hour and title are joined into one styled line,
 * split by a divider image. A liked icon takes the place of the rating. The row also shows the
 * channel logo and number, plus new and rebroadcast icons. The injected Calendar and both
 * TextAppearanceSpans are shared objects passed in by the caller. recycle clears the logo image.
 */
package elleria.section.home.program

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import at.tvmedia.R

import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show

import java.util.Calendar

import elleria.images.ImageLoader.ImageOptions
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils

class ProgramListViewHolder(
        view: View,
        private val calendar: Calendar,
        private val channelImageSize: String?,
        private val channelImageOptions: ImageOptions?,
        private val hourAppearance: TextAppearanceSpan,
        private val titleAppearance: TextAppearanceSpan
) : ProgramViewHolder(view), MultiTypeAdapter.Recyclable {

    private val channelImageView: ImageView = view.findViewById(R.id.image_channel)
    private val canalView: TextView = view.findViewById(R.id.canal)
    private val titleView: TextView = view.findViewById(R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.desc)
    private val likedIcon: View = view.findViewById(R.id.picto_isLiked)
    private val ratingBar: RatingBar = view.findViewById(R.id.rating_tl)
    private val newIcon: View = view.findViewById(R.id.picto_inedit)
    private val rebroadcastIcon: View = view.findViewById(R.id.picto_rebroadcast)

    override fun bind(program: ProgramLite, packageId: Int) {
        descriptionView.text = program.Genre

        calendar.timeInMillis = program.Timestamp * 1000L
        val hour = DateUtils.formatCalendar(calendar, "HH:mm")

        // Builds "HH:mm", then the placeholder, then the title. For example, "20:15:divider:News"
        // is drawn as 20:15, the divider image and News, because applyDividerSpans covers the
        // placeholder characters with an image span.
        val formatedTitle = SpannableStringBuilder().apply {
            // Exclusive-exclusive keeps each appearance span limited to its own text, so the
            // placeholder and the title do not pick up the hour style.
            append(hour, hourAppearance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(":divider:")
            append(program.Title, titleAppearance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            applyDividerSpans(itemView.context, dividerPattern, R.drawable.program_info_divider_text_primary,
                    R.dimen.home_light_programlist_bullet_divider_top_margin)
        }

        // SPANNABLE buffer type keeps the spans attached in the TextView.
        titleView.setText(formatedTitle, TextView.BufferType.SPANNABLE)

        // Liked wins: the rating bar is hidden even when a rating exists.
        if (program.isLiked) {
            likedIcon.show()
            ratingBar.hide()
        } else {
            likedIcon.hide()

            // Uses the same scale as the grid row: Rate 3.0 gives progress 6 of 8, which shows as
            // three of four stars.
            if (program.Rate > -1.0) {
                ratingBar.max = 8
                ratingBar.numStars = 4
                ratingBar.progress = (program.Rate * 2).toInt()
                ratingBar.show()
            } else {
                ratingBar.hide()
            }
        }

        channelImageView.loadImageWithPlaceholder(program.Channel.getImageDarkIfNeedeed(itemView.context, false).exactSize(channelImageSize
                ?: ""), channelImageOptions)

        // Only positive numbers are shown, formatted through the channel_number string resource.
        val canal = program.Channel.getCanalForPackageId(itemView.context, packageId)
        if (canal > 0) {
            canalView.text = itemView.context.getString(R.string.channel_number, canal.toString())
            canalView.show()
        } else {
            canalView.hide()
        }

        if (program.IsNew) {
            newIcon.show()
        } else {
            newIcon.hide()
        }

        if (program.isRebroadcast) {
            rebroadcastIcon.show()
        } else {
            rebroadcastIcon.hide()
        }

        // Null is passed for the duration bar, since list rows have none.
        itemView.contentDescription = program.getContentDescription(canalView, hour, null, ratingBar)
        itemView.isFocusable = true
    }

    /**
     * Only the channel logo is loaded asynchronously here, so it is the only view cleared.
     */
    override fun recycle() {
        channelImageView.clear()
    }
}
