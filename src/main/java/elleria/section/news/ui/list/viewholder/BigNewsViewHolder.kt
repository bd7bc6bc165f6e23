/*
 * Binds a NewsItem into a row with a title and an image, and forwards clicks on the whole row to
 * an optional listener along with the image view. bind runs for each item shown, and recycle
 * releases the image when the row is reused.
 */
package elleria.section.news.ui.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.section.news.library.model.NewsItem

class BigNewsViewHolder(view: View, private val listener: MultiTypeAdapter.ClickListener<NewsItem>?)
    : RecyclerView.ViewHolder(view), MultiTypeAdapter.Recyclable {

    private val titleView: TextView = view.findViewById(R.id.title)

    private val imageView: ImageView = view.findViewById(R.id.image)

    fun bind(bigNewsLite: NewsItem, imageSize: String, imageOptions: ImageLoader.ImageOptions) {
        // The lambda captures the item from this bind, so a reused row reports its latest item.
        // With a null listener the row still gets a click handler, but it does nothing.
        this.itemView.setOnClickListener {
            this.listener?.onClick(bigNewsLite, this.imageView)
        }

        // The image is requested at imageSize with the "top" option. It is null when the item has
        // no image.
        imageView.loadImageWithPlaceholder(
                bigNewsLite.newsLite.image?.let { it.exactSize(imageSize, "top") },
                imageOptions)

        titleView.text = bigNewsLite.newsLite.title
    }

    override fun recycle() {
        imageView.clear()
    }
}
