/*
 * Fills a grid or card row from a ProgramLite: title, start hour, a live progress bar, rating, new
 * marker, images, replay marker and channel number. Views looked up as nullable may be missing
 * from a given layout and are then skipped. The injected Calendar is overwritten on every bind.
 * Accessibility text is built last from views already filled. recycle clears loaded images before
 * the row is reused.
 */
package elleria.section.home.program

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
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

/**
 * isGrid is passed on to getImageDarkIfNeedeed unchanged; imageProgSize and channelImageSize go to
 * exactSize.
 */
class ProgramGridViewHolder2(
        view: View,
        private val calendar: Calendar,
        private val imageProgSize: String,
        private val channelImageSize: String?,
        private val imageOptions: ImageOptions,
        private val channelImageOptions: ImageOptions?,
        private val isGrid: Boolean = false
) : ProgramViewHolder(view), MultiTypeAdapter.Recyclable {

    private var descriptionView: TextView = view.findViewById(R.id.desc)
    private var hourView: TextView = view.findViewById(R.id.hour)
    private var titleView: TextView = view.findViewById(R.id.title)
    private var imageView: ImageView = view.findViewById(R.id.image)
    private var durationBar: ProgressBar = view.findViewById(R.id.duration)
    private var ratingBar: RatingBar = view.findViewById(R.id.rating_tl)
    private var inEditView: View = view.findViewById(R.id.inedit)
    /**
     * These lookups may return null when the inflated layout has no such id, so every use goes
     * through a safe call.
     */
    private var channelImageView: ImageView? = view.findViewById(R.id.image_channel)
    private var videoView: ImageView? = view.findViewById(R.id.video)
    private var badgeContainer: View? = view.findViewById(R.id.badge_container)
    private val replayView: View? = view.findViewById(R.id.replay)
    private val canalView: TextView? = view.findViewById(R.id.canal)

    /**
     * Shows the bar only while the program is on air, with timestamps in seconds. For example,
     * with Timestamp 1000, Duration 3600 and now 2800, max is 3600 and progress is 1800, so the
     * bar is half full. A zero or negative duration hides it.
     */
    private fun updateDurationBar(program: ProgramLite) {
        if (program.Duration > 0) {
            val currentTime = System.currentTimeMillis() / 1000
            if (program.Timestamp <= currentTime && program.Timestamp + program.Duration >= currentTime) {
                // Max is set before progress so the progress value is not clamped to an older,
                // smaller max.
                durationBar.max = program.Duration
                durationBar.progress = (currentTime - program.Timestamp).toInt()
                durationBar.show()
                return
            }
        }
        durationBar.hide()
    }

    override fun bind(program: ProgramLite, packageId: Int) {
        titleView.text = program.Title
        // Timestamp is in seconds. The Long multiplier turns it into milliseconds without Int
        // overflow.
        calendar.timeInMillis = program.Timestamp * 1000L
        hourView.text = DateUtils.formatCalendar(calendar, "HH:mm")

        updateDurationBar(program)

        // A rate of -1 or less means no rating. Doubling maps it onto 8 half-star steps over 4
        // stars, so Rate 2.5 gives progress 5, shown as two and a half stars.
        if (program.Rate > -1.0) {
            ratingBar.max = 8
            ratingBar.numStars = 4
            ratingBar.progress = (program.Rate * 2).toInt()
            ratingBar.show()
        } else {
            ratingBar.hide()
        }

        if (program.IsNew) {
            inEditView.show()
        } else {
            inEditView.hide()
        }

        descriptionView.text = program.Genre

        imageView.loadImageWithPlaceholder(program.Image.exactSize(imageProgSize, "top"), imageOptions)

        videoView?.let {
            if (program.HasVideo) {
                it.show()
            } else {
                it.hide()
            }
        }

        // A missing channel image size becomes an empty string before it is passed to exactSize.
        channelImageView?.let {
            it.loadImageWithPlaceholder(program.Channel.getImageDarkIfNeedeed(itemView.context, isGrid).exactSize(channelImageSize
                    ?: ""), channelImageOptions)
        }

        badgeContainer?.let {
            if (hasBadge(program)) {
                it.show()
            } else {
                it.hide()
            }
        }

        if (program.HasCatchup) {
            replayView?.show()
        } else {
            replayView?.hide()
        }

        // Runs after the badge block, so a positive channel number shows the badge container even
        // when hasBadge returned false.
        program.Channel?.let {
            canalView?.let {
                val canal = program.Channel.getCanalForPackageId(itemView.context, packageId)
                if (canal > 0) {
                    canalView.text = canal.toString()
                    canalView.show()
                    badgeContainer?.show()
                } else {
                    canalView.hide()
                }
            }
        }

        // Must stay last: it reads the hour text and the bar and rating states set above.
        itemView.contentDescription = program.getContentDescription(canalView, hourView.text.toString(), durationBar, ratingBar)
        itemView.isFocusable = true
    }

    /**
     * Counts rating, new and catch-up only. A channel number can still reveal the container in
     * bind.
     */
    fun hasBadge(program: ProgramLite): Boolean {
        return program.Rate > -1.0 || program.IsNew || program.HasCatchup
    }

    /**
     * Clears both images so a reused row never briefly shows the previous program's pictures.
     */
    override fun recycle() {
        imageView.clear()
        channelImageView?.let {
            it.clear()
        }
    }
}
