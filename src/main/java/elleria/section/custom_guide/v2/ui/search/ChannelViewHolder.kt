/*
 * Binds one channel row of the search list, showing the channel name and its dark logo at the
 * configured size. bind reads itemView.isEnabled to choose between the name label and the tips
 * view, and passes the same state on to the checkbox, so the item view's enabled state has to be
 * set before bind runs. recycle clears the logo so a reused holder does not keep the previous
 * channel's image.
 */
package elleria.section.custom_guide.v2.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

class ChannelViewHolder(
    itemView: View,
    private val imageSize: String,
    private val imageOptions: ImageLoader.ImageOptions
) : RecyclerView.ViewHolder(itemView),
    MultiTypeAdapter.Recyclable {

    // region MEMBERS

    private val label: TextView = itemView.findViewById(R.id.label)
    private val logo: ImageView = itemView.findViewById(R.id.logo)

    private val tips: View = itemView.findViewById(R.id.tips)
    private val checkBox: View = itemView.findViewById(android.R.id.checkbox)

    // endregion

    fun bind(channelLite: ChannelLite) {
        label.text = channelLite.Name
        logo.contentDescription = channelLite.Name
        logo.loadImageWithPlaceholder(
            url = channelLite.darkImage.exactSize(imageSize),
            options = imageOptions
        )
        // A disabled row hides the name and shows the tips view instead; an enabled row does the
        // reverse.
        when {
            itemView.isEnabled -> {
                tips.hide()
                label.show()
            }
            else -> {
                tips.show()
                label.hide()
            }
        }
        checkBox.isEnabled = itemView.isEnabled
    }

    override fun recycle() {
        logo.clear()
    }

}
