/*
 * Registers channel rows with the multi-type adapter. It builds ChannelViewHolder instances from
 * the channel row layout, binds ChannelLite items to them and exposes the click listener. The
 * image size and logo options are computed once from the context's resources and shared by every
 * holder it creates.
 */
package elleria.section.custom_guide.v2.ui.channel

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.tvmedia.R

import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

internal class ChannelViewType(
    themedContext: Context,
    viewType: Int = 255,
    private var onItemClickListener: MultiTypeAdapter.ClickListener<ChannelLite>,
    private val onDragingStartListener: OnDragStartListener,
) : MultiTypeAdapter.ItemType<ChannelLite, ChannelViewHolder>(themedContext, viewType) {

    /**
     * Receives the holder and the raw touch event from a row's drag handle.
     */
    fun interface OnDragStartListener {
        fun onDragStart(viewHolder: RecyclerView.ViewHolder, event: MotionEvent)
    }

    private val imageSize: String = ImageLoader.getThumbSize(themedContext.resources)
    private val imageOptions: ImageLoader.ImageOptions =
        ImageLoader.optionsWithDimen(themedContext.resources, R.dimen.customguide_channel_logo_size)

    override fun createViewHolder(parent: ViewGroup): ChannelViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
        return ChannelViewHolder(this.inflater.inflate(R.layout.li_customguide_channel, parent, false), this.imageSize, this.imageOptions, this.onDragingStartListener)
    }

    override fun getClickListener(): MultiTypeAdapter.ClickListener<ChannelLite> = this.onItemClickListener

    override fun getItemClass(): Class<ChannelLite> = ChannelLite::class.java

    override fun bindItem(holder: ChannelViewHolder, item: ChannelLite) = holder.bind(item)
}
