/*
 * Binds one program into a grid cell of the home program list: image, channel logo and number,
 * start hour, title, genre and duration, an in-progress bar, a rating and a row of state and info
 * icons. The constructor looks up every child view once and, for the large layout, rewires the
 * channel container and divider in place. bind then fills the views for each program, and recycle
 * clears the two image views. The Calendar passed in is reused by every bind to format the start
 * hour, so each call overwrites it.
 */
package elleria.section.home.program

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.isNotNullOrBlank
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.formatDuration
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils
import elleria.library.utils.Duration
import java.util.Calendar

/**
 * Nullable fields are views that only some item layouts contain; alignTop picks the image crop
 * argument and, on smartphones, the large layout.
 */
internal class ProgramGridViewHolder(
    view: View,
    private val alignTop: Boolean,
    private val calendar: Calendar,
    private val imageProgSize: String,
    private val channelImageSize: String?,
    private val imageOptions: ImageLoader.ImageOptions, private val channelImageOptions: ImageLoader.ImageOptions?,
) : ProgramViewHolder(view), MultiTypeAdapter.Recyclable {

    private val programImage: ImageView = itemView.findViewById(R.id.image)
    private val hourView: TextView = itemView.findViewById(R.id.hour)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val descView: TextView = itemView.findViewById(R.id.desc)
    private val channelImage: ImageView? = itemView.findViewById(R.id.image_channel)
    private val channelNumber: TextView? = itemView.findViewById(R.id.canal)
    private val ratingBar: RatingBar = itemView.findViewById(R.id.rating_tl)
    private val inEditIcon: View = itemView.findViewById(R.id.picto_inedit)
    private val rebroadcastIcon: View = itemView.findViewById(R.id.picto_rebroadcast)
    private val deafIcon: View = itemView.findViewById(R.id.picto_deaf)
    private val csaIcon: ImageView = itemView.findViewById(R.id.picto_csa)
    private val likedIcon: ImageView = itemView.findViewById(R.id.picto_isLiked)
    private val liveIcon: ImageView = itemView.findViewById(R.id.picto_isLive)
    private val hdIcon: ImageView = itemView.findViewById(R.id.picto_hd)
    private val audioDescIcon: ImageView = itemView.findViewById(R.id.picto_audioDesc)
    private val separator: View = itemView.findViewById(R.id.round_separator)

    private val durationBar: ProgressBar = itemView.findViewById(R.id.duration)
    private val durationText: TextView? = itemView.findViewById(R.id.duration_text)

    /**
     * Fixed at construction, so a holder keeps one layout for its whole life; bind reads it to
     * skip the channel number.
     */
    private val isLargeLayout: Boolean

    init {
        // True only on a smartphone with alignTop set; every other case keeps the layout as
        // inflated.
        this.isLargeLayout = itemView.context.isSmartphone && alignTop
        if (isLargeLayout) {
            val divider = itemView.findViewById<View>(R.id.divider)
            var dividerParams: ConstraintLayout.LayoutParams? = null
            if (divider != null) {
                val dividerParamsTmp = divider.layoutParams
                if (dividerParamsTmp is ConstraintLayout.LayoutParams) {
                    dividerParams = dividerParamsTmp
                }
                if (dividerParams != null) {
                    dividerParams.startToEnd = R.id.guidelineStart
                }
                divider.hide()
            }

            val channelContainer: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.channel_container)
            if (channelContainer != null) {
                channelContainer.gravity = Gravity.TOP or Gravity.END
                var params: ConstraintLayout.LayoutParams? = null
                val paramsTmp: ViewGroup.LayoutParams? = channelContainer.layoutParams
                if (paramsTmp is ConstraintLayout.LayoutParams) {
                    params = paramsTmp
                }
                if (params != null) {
                    // -1 is ConstraintLayout's unset value, so these lines drop the bottom and
                    // start constraints and pin the container to the top and end of the image,
                    // sized to its content.
                    params.bottomToTop = -1
                    params.startToStart = -1
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.topToTop = R.id.image
                    params.endToEnd = R.id.image
                }
                channelContainer.setBackgroundResource(R.drawable.bg_programlist_grid_channel_container)
            }
            // Hidden once here; bind never shows the channel number again for this layout because
            // of its isLargeLayout check.
            durationText?.hide()
            channelNumber?.hide()
        }
    }

    /**
     * Works in epoch seconds: the bar's max is Duration and its progress is the seconds since
     * Timestamp, so a program that started 600 s ago and lasts 3600 s shows 600 of 3600. The
     * duration text's parent container is shown or hidden, not the text alone.
     */
    private fun bindProgress(lite: ProgramLite) {
        if (lite.isInProgress) {
            val now = System.currentTimeMillis() / 1000
            val progress = Duration.between(now.toInt(), lite.Timestamp.toInt())
            durationBar.max = lite.Duration
            durationBar.progress = (now - lite.Timestamp).toInt()
            durationBar.show()
            durationText?.let {
                (it.parent as? ViewGroup)?.show()
                it.text = itemView.context.getString(R.string.progDetail_since, progress.format())
            }
        } else {
            durationBar.hide()
            (durationText?.parent as? ViewGroup)?.hide()
        }
    }

    /**
     * Only ages 10, 12, 16 and 18 map to a drawable; any other value hides the icon, with -1
     * marking no drawable.
     */
    private fun bindCsa(lite: ProgramLite) {
        val drawableRes: Int = when (lite.CSAAgeRestriction) {
            10 -> R.drawable.ic_program_csa_10_14dp
            12 -> R.drawable.ic_program_csa_12_14dp
            16 -> R.drawable.ic_program_csa_16_14dp
            18 -> R.drawable.ic_program_csa_18_14dp
            else -> -1
        }
        if (drawableRes != -1) {
            csaIcon.setImageResource(drawableRes)
            csaIcon.show()
        } else {
            csaIcon.hide()
        }
    }

    override fun bind(program: ProgramLite, position: Int) {
        // When alignTop is set, "top" is passed as the second argument to exactSize; otherwise
        // null.
        programImage.loadImageWithPlaceholder(program.Image.exactSize(imageProgSize, if (alignTop) "top" else null), imageOptions)
        if (program.Channel != null) {
            if (channelImage != null) {
                // A null channelImageSize falls back to an empty string.
                channelImage.loadImageWithPlaceholder(program.Channel.getImageDarkIfNeedeed(itemView.context, true).exactSize(channelImageSize ?: ""), channelImageOptions)
            }
            // Skipped for the large layout; a number of zero or less from getCanalForPackageId
            // hides the view.
            if (!isLargeLayout && channelNumber != null) {
                val number = program.Channel.getCanalForPackageId(itemView.context, position)
                if (number > 0) {
                    channelNumber.text = itemView.context.getString(R.string.channel_number, number.toString())
                    channelNumber.show()
                } else {
                    channelNumber.hide()
                }
            }
        }

        // Timestamp is in seconds, so it is scaled to milliseconds for the shared calendar.
        calendar.timeInMillis = program.Timestamp * 1000L
        hourView.text = DateUtils.formatCalendar(calendar, "HH:mm")
        titleView.text = program.Title
        // A genre of "Drama" gives "Drama - " followed by the formatted duration; a blank genre
        // leaves only the duration.
        descView.text = if (program.Genre.isNotNullOrBlank()) "${program.Genre} - ${formatDuration(program.Duration)}" else formatDuration(program.Duration)
        bindProgress(program)
        if (program.isLiked) {
            likedIcon.show()
            ratingBar.hide()
        } else {
            likedIcon.hide()
            if (program.Rate > -1) {
                // Max 8 over 4 stars makes each star two steps, so Rate is doubled: a Rate of 3
                // gives progress 6, three stars. A Rate of -1 or below hides the bar.
                ratingBar.max = 8
                ratingBar.numStars = 4
                ratingBar.progress = (program.Rate * 2).toInt()
                ratingBar.show()
            } else {
                ratingBar.hide()
            }
        }
        if (program.IsNew) inEditIcon.show() else inEditIcon.hide()
        if (program.isRebroadcast) rebroadcastIcon.show() else rebroadcastIcon.hide()
        if (program.HasDeafSubtitles) deafIcon.show() else deafIcon.hide()
        if (program.InAudioDescription) audioDescIcon.show() else audioDescIcon.hide()
        if (program.IsHD) hdIcon.show() else hdIcon.hide()
        if (program.isLive) liveIcon.show() else liveIcon.hide()
        bindCsa(program)
        // Reads the visibility set above, so it must run after every icon update including
        // bindCsa; the separator shows only when at least one state icon and at least one info
        // icon are visible.
        val statesVisible = inEditIcon.isVisible || rebroadcastIcon.isVisible || likedIcon.isVisible || liveIcon.isVisible
        val infosVisible = hdIcon.isVisible || csaIcon.isVisible || deafIcon.isVisible || audioDescIcon.isVisible
        if (!statesVisible || !infosVisible) {
            separator.hide()
        } else {
            separator.show()
        }

        // Built last because it reads the hour text and the progress and rating views just bound.
        itemView.contentDescription = program.getContentDescription(channelNumber, hourView.text.toString(), durationBar, ratingBar)
        itemView.isFocusable = true
    }

    /**
     * Clears the program and channel images when the adapter recycles this holder.
     */
    override fun recycle() {
        programImage.clear()
        channelImage?.clear()
    }
}
