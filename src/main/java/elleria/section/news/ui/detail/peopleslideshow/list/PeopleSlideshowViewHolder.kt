/*
 * Shows one slideshow picture in a recycler row and forwards taps on the row to an optional click
 * listener. bind loads the picture's image at the requested size with a placeholder. recycle
 * clears the image view so a reused row does not keep the old picture.
 */
package elleria.section.news.ui.detail.peopleslideshow.list

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import elleria.images.ImageLoader.ImageOptions
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.section.news.library.model.PeopleSlideshowPicture

class PeopleSlideshowViewHolder(itemView: View, private val listener: MultiTypeAdapter.ClickListener<PeopleSlideshowPicture>?) : RecyclerView.ViewHolder(itemView), MultiTypeAdapter.Recyclable {

    private val imageView: ImageView

    init {
        imageView = itemView.findViewById(R.id.image)
    }

    fun bind(picture: PeopleSlideshowPicture, imageSize: String, imageOptions: ImageOptions) {
        // Taps do nothing when no listener was given. adapterPosition is read at click time, so it
        // reflects the row's current position rather than the position at bind time.
        itemView.setOnClickListener { listener?.onClick(picture, adapterPosition) }

        imageView.loadImageWithPlaceholder(
                picture.image.exactSize(imageSize, "top"),
                imageOptions)
    }

    override fun recycle() {
        imageView.clear()
    }
}
