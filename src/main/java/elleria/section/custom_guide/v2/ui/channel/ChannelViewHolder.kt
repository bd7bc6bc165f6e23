/*
 * Holds one channel row. bind fills the label and logo from a ChannelLite and forwards touches on
 * the drag handle to the listener, and recycle clears the logo when the adapter recycles the row.
 * The three child views are looked up once, at construction.
 */
package elleria.section.custom_guide.v2.ui.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.tvmedia.R

import com.telsanex.common.core.images.PrismaResizer

import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

internal class ChannelViewHolder(
    itemView: View,
    private val imageSize: String,
    private val imageOptions: ImageLoader.ImageOptions,
    private val dragingStartListener: ChannelViewType.OnDragStartListener,
) : RecyclerView.ViewHolder(itemView), MultiTypeAdapter.Recyclable {

    private val labelView: TextView
    private val logoView: ImageView
    private val dragHandleView: View

    init {
        this.labelView = itemView.findViewById(R.id.label)
        this.logoView = itemView.findViewById(R.id.logo)
        this.dragHandleView = itemView.findViewById(R.id.drag_handle)
    }

    /**
     * The logo is loaded from the channel's darkImage at exactly imageSize, and it also gets the
     * channel name as its content description.
     */
    fun bind(channelLite: ChannelLite) {
        this.labelView.text = channelLite.Name
        this.logoView.contentDescription = channelLite.Name
        this.logoView.loadImageWithPlaceholder(
            PrismaResizer.exactSize(channelLite.darkImage, this.imageSize),
            this.imageOptions
        )
        // The handle reports every touch event so the drag can start
        this.dragHandleView.setOnTouchListener { _, event ->
            this.dragingStartListener.onDragStart(this, event)
            // Returning true consumes the touch, so the handle does not pass it on to the row.
            return@setOnTouchListener true
        }
    }

    override fun recycle() {
        this.logoView.clear()
    }
}
