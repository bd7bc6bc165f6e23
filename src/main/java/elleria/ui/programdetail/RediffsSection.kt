/*
 * Shows a titled list of a program's upcoming broadcasts, or hides both the title and the list
 * when none remain. showBroadcasts drops broadcasts that are not in the future. addBroadcastViews
 * then fills the container with BroadcastItemView rows from child index 1, reusing existing rows
 * by their tag, binding each one and trimming rows left from a longer list.
 */
package elleria.ui.programdetail

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import at.tvmedia.R

import com.telsanex.kotlin.extensions.ui.gone
import com.telsanex.kotlin.extensions.ui.visible

import elleria.images.ImageLoader
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.Reminders

abstract class RediffsSection(view: View, private val listener: RediffClickListener?) {
    private val rediffTitle = view.findViewById<TextView>(R.id.rediffTitle)
    private val containerRediffs = view.findViewById<LinearLayout>(R.id.otherBroadcastsContainer)

    private fun addBroadcastViews(resources: Resources, container: ViewGroup, laterBroadcasts: List<ProgramLite>, programReminders: Reminders, listener: RediffClickListener?) {
        val ctx = container.context
        val inflater = LayoutInflater.from(ctx)
        val thumbSize = ImageLoader.getThumbSize(resources)
        val iconChannelSize = ImageLoader.optionsWithDimen(resources, R.dimen.progDetail_other_broadcast_channel_icon_size)
        val timeInfoUtils = DateLabelFormatter(ctx)

        // Child views are reused through their tag; index 0 of the container is skipped
        laterBroadcasts.forEachIndexed { idx, broadcast ->
            val infos = container.getChildAt(idx + 1)?.tag as? BroadcastItemView ?: BroadcastItemView(inflater.inflate(R.layout.li_next_broadcast, container, false), broadcast, thumbSize, iconChannelSize, listener).also { infos ->
                container.addView(infos.rootView, idx + 1)
            }
            infos.bind(container.context, timeInfoUtils, broadcast, programReminders)
        }
        // Rows left over from an earlier, longer list are removed
        while (container.childCount > laterBroadcasts.size + 1 && container.getChildAt(laterBroadcasts.size + 1)?.tag is BroadcastItemView) {
            container.removeViewAt(laterBroadcasts.size + 1)
        }
    }

    protected fun getContainer(): LinearLayout = containerRediffs

    fun showBroadcasts(broadcasts: List<ProgramLite>, programReminders: Reminders) {
        // Timestamps are compared in whole seconds: with currentTimeMillis at 5000900 the cutoff
        // is 5000, and a broadcast at exactly 5000 is dropped.
        val currentTime = System.currentTimeMillis() / 1000
        val laterBroadcasts = broadcasts.filter { it.Timestamp > currentTime }
        if (laterBroadcasts.isNotEmpty()) {
            val resources = rediffTitle.context.resources
            val container = getContainer()
            addBroadcastViews(resources, container, laterBroadcasts, programReminders, listener)
            // The plural form is chosen from the number of upcoming broadcasts.
            rediffTitle.text = resources.getQuantityString(R.plurals.progDetail_titleOthersBroadcasts, laterBroadcasts.size)
            rediffTitle.visible()
            getContainer().visible()
        } else {
            rediffTitle.gone()
            getContainer().gone()
        }
    }

    interface RediffClickListener {
        fun onBroadcastClick(broadcast: ProgramLite)
    }
}
