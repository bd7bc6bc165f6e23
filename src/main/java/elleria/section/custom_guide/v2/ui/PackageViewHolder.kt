package elleria.section.custom_guide.v2.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.scaleToWidth
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithOptions
import elleria.library.base.MultiTypeAdapter.ClickListener
import elleria.library.base.MultiTypeAdapter.Recyclable
import elleria.library.model.gson.ChannelProjection

class PackageViewHolder(itemView: View,
                        private val logoWidth: Int,
                        private val imageOptions: ImageLoader.ImageOptions,
                        private val itemClickListener: ClickListener<ChannelProjection>) : RecyclerView.ViewHolder(itemView), Recyclable {
    private val logo: ImageView = itemView.findViewById(R.id.image)
    private val label: TextView = itemView.findViewById(R.id.label)

    fun bind(item: ChannelProjection) {
        // Requests the logo scaled to the cached package width, in PNG.
        logo.loadImageWithOptions(
                item.image.scaleToWidth(logoWidth, format = "png"),
                imageLoadListener,
                imageOptions
        )
        label.text = item.name
        logo.contentDescription = item.name

        // Rebound on every bind so a click reports the item currently shown. recycle() clears it.
        itemView.setOnClickListener {
            itemClickListener.onClick(item, itemView)
        }
    }

    override fun recycle() {
        // Clearing the logo keeps a reused row from showing the previous package's image.
        logo.clear()
        itemView.setOnClickListener(null)
    }

    // Fades the text label out once a logo is shown, back in when loading fails.
    private val imageLoadListener = object : ImageLoader.ImageCallback() {
        // loaded lives as long as the holder, not the item. Only the first successful load since
        // the last failure fades the label, while every failure brings it back.
        private var loaded = false

        override fun onSuccess(image: ImageView?, bitmap: Bitmap?) {
            if (!loaded) {
                loaded = true
                label.animate().alpha(0f).setDuration(200).start()
            }
        }

        override fun onFailure() {
            loaded = false
            label.animate().alpha(1f).setDuration(400).start()
        }
    }
}
