/*
 * Multi-type adapter for the channel list that gives each row a stable id.
 */
package elleria.section.custom_guide.v2.ui.channel

import androidx.recyclerview.widget.RecyclerView

import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

internal class ChannelAdapter(
    vararg typesViewHolder: MultiTypeAdapter.ItemType<*, *>
) : MultiTypeAdapter(*typesViewHolder) {

    /**
     * A channel with Id 42 yields 42L, and any row that is not a ChannelLite returns NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is ChannelLite -> item.Id.toLong()
            else -> RecyclerView.NO_ID
        }
    }
}
