package elleria.ui.main

import elleria.library.base.MultiTypeAdapter
import elleria.library.model.init.NavigationCommon

/**
 * Adapter for menu items, using the menu item id as item id.
 */
class MenuAdapter(vararg typesViewHolder: MultiTypeAdapter.ItemType<*, *>) : MultiTypeAdapter(*typesViewHolder) {

    override fun getItemId(adapterPosition: Int): Long {
        val item = getItem(adapterPosition)
        if (item is NavigationCommon.MenuItem) {
            // Items with the same Id get the same stable id. Other item types use the default id.
            return item.Id.hashCode().toLong()
        }
        return super.getItemId(adapterPosition)
    }
}
