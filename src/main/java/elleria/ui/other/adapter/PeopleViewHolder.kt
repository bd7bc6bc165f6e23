/*
 * Binds one People entry in a RecyclerView row, showing the image and full name. It releases the
 * image when MultiTypeAdapter recycles the row.
 */
package elleria.ui.other.adapter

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
import elleria.library.model.gson.People

open class PeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), MultiTypeAdapter.Recyclable {

    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val titleView: TextView = itemView.findViewById(R.id.title)

    /**
     * A null people gives a null image URL, title and content description, so the placeholder
     * options decide what is shown.
     */
    fun bind(people: People?, imageSize: String, imageOptions: ImageLoader.ImageOptions) {
        imageView.contentDescription = people?.fullname
        val imageUrl = people?.image?.exactSize(imageSize, "top")
        imageView.loadImageWithPlaceholder(imageUrl, imageOptions)
        titleView.setText(people?.fullname)
    }

    override fun recycle() {
        imageView.clear()
    }
}
