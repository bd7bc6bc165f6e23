/*
 * Multi-type RecyclerView adapter that uses a ChannelProjection's id as its stable item id. Any
 * other item type falls back to the base adapter's id.
 */
package elleria.section.custom_guide.v2.ui

import elleria.library.base.MultiTypeAdapter
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.model.gson.ChannelProjection

class CustomGuideAdapter(vararg typesViewHolder: ItemType<*, *>) : MultiTypeAdapter(*typesViewHolder) {

    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is ChannelProjection -> item.id.toLong()
            else -> super.getItemId(position)
        }
    }
}
