/*
 * Binds one upcoming broadcast into a row view and sends its alert-button clicks to a
 * RediffsSection.RediffClickListener. The constructor looks up the child views once and stores
 * itself as the root view's tag, so RediffsSection can find and reuse the holder later. Each bind
 * call replaces the stored broadcast, so the buttons report the most recently bound item. Every
 * optional piece has its visibility set on each bind, because a reused row may still show state
 * from its previous broadcast.
 */
package elleria.ui.programdetail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import at.tvmedia.R

import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.ui.gone
import com.telsanex.kotlin.extensions.ui.visible

import elleria.images.ImageLoader
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.Reminders

/**
 * Holds the views of one li_next_broadcast row. Clicks report the broadcast last bound.
 */
class BroadcastItemView(val rootView: View, private var broadcast: ProgramLite, private val iconChannelSize: String, private val imageChannelOptions: ImageLoader.ImageOptions, private val clickListener: RediffsSection.RediffClickListener?) {
    private val channelIcon: ImageView = rootView.findViewById(R.id.iconChannelIV)
    private val dateText: TextView = rootView.findViewById(R.id.broadcastDateTV)
    private val titleInfoText: TextView = rootView.findViewById(R.id.broadcastTitleInfoTV)
    private val infoText: TextView = rootView.findViewById(R.id.broadcastInfoTV)
    private val hdIcon: ImageView = rootView.findViewById(R.id.broadcastIconHDIV)
    private val deafIcon: ImageView = rootView.findViewById(R.id.broadcastIconDeafIV)
    private val csaIcon: ImageView = rootView.findViewById(R.id.broadcastIconCSAIV)
    private val addAlertButton = rootView.findViewById<View>(R.id.addBroadcastAlert)
    private val editAlertButton = rootView.findViewById<View>(R.id.editBroadcastAlert)

    /**
     * The add and edit handlers both report the same broadcast; which button is visible depends on
     * whether a reminder exists, as set at the end of bind.
     */
    private fun onAddAlertClick(view: View) {
        clickListener?.onBroadcastClick(broadcast)
    }

    private fun onEditAlertClick(view: View) {
        clickListener?.onBroadcastClick(broadcast)
    }

    init {
        // Reuse depends on this tag: RediffsSection casts a container child's tag to
        // BroadcastItemView to decide whether it must inflate a new row.
        rootView.tag = this
        addAlertButton.setOnClickListener(::onAddAlertClick)
        editAlertButton.setOnClickListener(::onEditAlertClick)
    }

    fun bind(context: Context, timeInfoUtils: DateLabelFormatter, broadcast: ProgramLite, programReminders: Reminders) {
        this.broadcast = broadcast
        channelIcon.loadImageWithPlaceholder(broadcast.Channel.getImageDarkIfNeedeed(context, false).exactSize(iconChannelSize), imageChannelOptions)
        channelIcon.contentDescription = broadcast.Channel.Name

        dateText.text = timeInfoUtils.formatBroadcastDate(context, broadcast)

        // Both numbers must be positive: Season 2, Episode 5 passes "2" and "5" to episode_info,
        // while Season 0 or Episode 0 hides the line.
        if (broadcast.Season > 0 && broadcast.Episode > 0) {
            titleInfoText.visible()
            titleInfoText.text = context.getString(R.string.episode_info, "${broadcast.Season}", "${broadcast.Episode}")
        } else {
            titleInfoText.gone()
        }

        if (broadcast.IsHD) {
            hdIcon.visible()
        } else {
            hdIcon.gone()
        }

        if (broadcast.HasDeafSubtitles) {
            deafIcon.visible()
        } else {
            deafIcon.gone()
        }

        // The new flag is checked first, so a broadcast flagged both new and rebroadcast shows
        // only the novel label.
        if (broadcast.IsNew) {
            infoText.setText(R.string.novel)
            infoText.visible()
        } else if (broadcast.isRebroadcast) {
            infoText.setText(R.string.rebroadcast)
            infoText.visible()
        } else {
            infoText.gone()
        }

        // The icon is made visible first and hidden again for any rating that has no drawable; for
        // example, 14 or 0 falls to the else branch.
        csaIcon.visible()
        when (broadcast.CSAAgeRestriction) {
            10 -> csaIcon.setImageResource(R.drawable.ic_program_csa_10_14dp)
            12 -> csaIcon.setImageResource(R.drawable.ic_program_csa_12_14dp)
            16 -> csaIcon.setImageResource(R.drawable.ic_program_csa_16_14dp)
            18 -> csaIcon.setImageResource(R.drawable.ic_program_csa_18_14dp)
            else -> csaIcon.gone()
        }
        // Exactly one of the two alert buttons ends up visible after each bind.
        if (programReminders.hasReminder(broadcast)) {
            addAlertButton.gone()
            editAlertButton.visible()
        } else {
            addAlertButton.visible()
            editAlertButton.gone()
        }
    }
}
