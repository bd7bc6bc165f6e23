/*
 * Binds a list of ChannelLite items into grid cells that show each channel's logo, with the
 * channel name as a text placeholder until the logo loads. Item ids come from the channel Id. Each
 * ChannelViewHolder forwards clicks to the listener that the adapter gets from
 * RecyclerListAdapter. The image size and load options are computed once per adapter from the
 * context resources and shared by every holder.
 */
package elleria.section.home.channel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.PrismaResizer
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithOptions
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.adapter.RecyclerListAdapter
import elleria.library.model.gson.channel.ChannelLite

class ChannelAdapter(context: Context) : RecyclerListAdapter<ChannelLite>(context) {

    /**
     * Size value passed to PrismaResizer.exactSize, so every logo request asks for the same
     * thumbnail size.
     */
    private val imageBaseUrl: String = ImageLoader.getThumbSize(context.resources)
    private val imageOptions = ImageLoader.optionsWithDimen(context.resources, R.dimen.home_channellist_logosize)


    /**
     * The channel Id is used as the item id, so a channel with Id 42 yields 42L.
     */
    override fun getItemId(position: Int): Long = getItemAt(position).Id.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChannelViewHolder).bind(getItemAt(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

            = ChannelViewHolder(inflater.inflate(R.layout.li_channelslist, parent, false))


    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view), MultiTypeAdapter.Recyclable {

        private val logoView: ImageView = itemView.findViewById<View>(R.id.image) as ImageView

        private val placeholderView: TextView = itemView.findViewById<View>(R.id.placeholder) as TextView

        // Runs on every bind, including for recycled holders, so the click listener is replaced
        // each time and set to null when the adapter has no listener.
        fun bind(channel: ChannelLite) {

            // Bind listener if needed
            itemView.setOnClickListener( if (listener != null) View.OnClickListener { view -> onItemClick(this@ChannelAdapter, channel, view) } else null )

            // Show placeholder
            ViewUtils.show(placeholderView)

            // The placeholder stays visible until onSuccess hides it, and a failed load shows it
            // again, so the channel name remains as a fallback.
            logoView.loadImageWithOptions(
                    PrismaResizer.exactSize(channel.getImageDarkIfNeedeed(itemView.context, false), imageBaseUrl),
                    object : ImageLoader.ImageCallback() {
                        override fun onFailure() {
                            ViewUtils.show(placeholderView)
                        }

                        override fun onSuccess(imageView: ImageView?, loadedBitmap: Bitmap?) {
                            ViewUtils.hide(placeholderView)
                        }

                    },
                    imageOptions)

            // The name serves both as the logo's accessibility description and as the placeholder
            // text.
            logoView.contentDescription = channel.Name
            placeholderView.text = channel.Name

        }


        // Called through MultiTypeAdapter.Recyclable; it runs the clear extension on the logo
        // view.
        override fun recycle() {
            logoView.clear()
        }


        private fun onItemClick(adapter: ChannelAdapter, channel: ChannelLite, view: View) {

            // Passes the bound channel with null as the second argument; the clicked view is not
            // forwarded.
            adapter.listener.onClick(channel, null)

        }

    }


}
