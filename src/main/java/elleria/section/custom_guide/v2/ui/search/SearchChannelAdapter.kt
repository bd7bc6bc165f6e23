/*
 * Adapter for channel search results that keys rows by channel Id and disables rows whose Id
 * appears in disabledIds.
 */
package elleria.section.custom_guide.v2.ui.search

import androidx.recyclerview.widget.RecyclerView

import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

internal class SearchChannelAdapter(
    vararg typesViewHolder: MultiTypeAdapter.ItemType<*, *>,
    private val disabledIds: LongArray,
) : MultiTypeAdapter(*typesViewHolder) {

    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is ChannelLite -> item.Id.toLong()
            else -> RecyclerView.NO_ID
        }
    }

    /**
     * Rows that are not channels have id NO_ID, so they stay enabled unless disabledIds contains
     * that value.
     */
    override fun isItemEnabled(position: Int) = !this.disabledIds.contains(this.getItemId(position))
}
