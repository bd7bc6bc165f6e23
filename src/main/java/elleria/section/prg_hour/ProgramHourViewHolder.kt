/*
 * Displays one channel header row: the channel name in upper case and the channel logo loaded at a
 * fixed size with a placeholder. The size string and image options come from the adapter and are
 * the same for every holder. recycle clears the image, so a reused row does not briefly show the
 * previous channel's logo.
 */
package elleria.section.prg_hour

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import java.util.Locale
import elleria.images.ImageLoader.ImageOptions
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

class ProgramHourViewHolder(v: View, private val imageSize: String, private val imageOptions: ImageOptions)
    :
        RecyclerView.ViewHolder(v), MultiTypeAdapter.Recyclable {

    private var titleView: TextView = v.findViewById(R.id.title)
    private var channelImage: ImageView = v.findViewById(R.id.image_channel)

    fun bindChannel(channelLite: ChannelLite) {
        // Uppercasing uses the device's default locale, so letter forms follow the user's
        // language.
        titleView.text = channelLite.Name.toUpperCase(Locale.getDefault())
        // The image address is resized with exactSize before loading, so every logo is requested
        // at the adapter's thumbnail size.
        channelImage.loadImageWithPlaceholder(channelLite.getImageDarkIfNeedeed(itemView.context, false)
                .exactSize(imageSize), imageOptions)
    }

    /**
     * Called when MultiTypeAdapter reuses the holder.
     */
    override fun recycle() {
        channelImage.clear()
    }
}
