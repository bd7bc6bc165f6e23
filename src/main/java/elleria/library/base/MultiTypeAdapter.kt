/*
 * Backs a RecyclerView with one list of arbitrary objects, each rendered by the ItemType whose
 * getItemClass equals the object's exact class. View types are the ItemType viewType values, and
 * objects no type claims get -999 and an empty Space holder. Binding sets enabled, activated and
 * checked state from isItemEnabled and the selected ids, attaches the type's click listener, then
 * delegates to bindItem. Selection is kept as ids from getItemId and only acts after
 * setSelectionEnabled(true). Each change to the item list sends a matching notify call.
 */
package elleria.library.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import kotlin.math.min

/**
 * Base adapter that supports multiple types of items at the same time.
 */
open class MultiTypeAdapter(vararg typesViewHolder: ItemType<*, *>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectionEnabled: Boolean = false
    private var singleSelection: Boolean = false

    /**
     * Built with associateBy, so when two types share a viewType the later one replaces the
     * earlier; iteration follows constructor order.
     */
    private val typesByViewType: Map<Int, ItemType<*, *>> = typesViewHolder.associateBy(ItemType<*, *>::viewType)
    private val items = ArrayList<Any>()

    /**
     * Ids rather than positions, so moving items does not change which ones are selected, provided
     * getItemId returns stable ids.
     */
    private val selectedIds = mutableListOf<Long>()

    /**
     * Exact class comparison: an item whose class is a subclass of getItemClass matches nothing
     * and falls back to the Space view type.
     */
    private fun matchesItemType(item: Any, itemType: ItemType<*, *>): Boolean {
        return itemType.getItemClass() == item.javaClass
    }

    open fun append(list: List<Any>?) {
        if (list == null) return

        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    open fun insertItems(index: Int, list: List<Any>?) {
        if (list == null) return

        // An index past the end is clamped, so the list is appended instead.
        val start = min(items.size, index)
        items.addAll(start, list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearSelection() {
        if (!selectionEnabled) return
        selectedIds.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // -999 is the view type of items that no item type handles
        if (!items.isEmpty()) {
            // Collects every matching type and returns the first in constructor order, so with two
            // types for one class the earlier wins.
            var result: MutableMap<Int, ItemType<*, *>> = mutableMapOf()
            typesByViewType.forEach { (key, value) -> if (matchesItemType(items[position], value)) result[key] = value }
            return result.keys.firstOrNull() ?: -999
        }
        return -999
    }

    /**
     * Returns an empty list while selection is disabled; the cast to T is unchecked, so a wrong T
     * only fails where the elements are used.
     */
    fun <T> getSelectedItems(): List<T> {
        val items = mutableListOf<T>()

        if (selectionEnabled) {
            @Suppress("UNCHECKED_CAST")
            for ((index, item) in this.items.withIndex()) {
                val id = getItemId(index)
                if (selectedIds.contains(id)) {
                    items.add(item as T)
                }
            }
        }

        return items
    }

    fun getSelectedCount(): Int = if (selectionEnabled) selectedIds.size else 0

    fun getSelectedIds(): LongArray = if (selectionEnabled) selectedIds.toLongArray() else LongArray(0)

    fun getItem(position: Int): Any = items[position]

    /**
     * Returns a copy, so callers can filter or rebuild it without touching the adapter's own list.
     */
    fun getItems(): List<Any> = ArrayList(items)

    fun isEmpty(): Boolean = items.isEmpty()

    open fun isItemEnabled(position: Int): Boolean {
        return true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Space holders come from the -999 view type and have nothing to bind.
        if (holder is SpaceViewHolder) {
            return
        }

        var result: MutableMap<Int, ItemType<*, *>> = mutableMapOf()
        typesByViewType.forEach { (key, value) -> if (matchesItemType(items[position], value)) result[key] = value }

        val itemType = result.values.firstOrNull() ?: return

        val item = getItem(position)
        holder.itemView.isEnabled = isItemEnabled(position)

        if (holder.itemView.isEnabled) {
            itemType.attachClickListener(holder, item)

            val itemId: Long = getItemId(position)
            // NO_ID (-1) is never shown as selected, even if -1 was put into the selection.
            holder.itemView.isActivated = itemId != -1L && selectedIds.contains(itemId)

            if( holder.itemView is Checkable ) {
                (holder.itemView as Checkable).isChecked = itemId != -1L && selectedIds.contains(itemId)
            }
        } else {
            // Disabled rows get no click listener here and are shown unselected and unchecked.
            holder.itemView.isActivated = false

            if( holder.itemView is Checkable ) {
                (holder.itemView as Checkable).isChecked = false
            }
        }

        itemType.bind(holder, item)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == -999) {
            return SpaceViewHolder(Space(parent.context))
        }

        return typesByViewType.getValue(viewType).createViewHolder(parent)
    }

    interface Recyclable {
        fun recycle()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Drops the listener set in attachClickListener, so a recycled view does not report clicks
        // for its previous item before it is bound again.
        holder.itemView.setOnClickListener(null)
        (holder as? Recyclable)?.recycle()
        super.onViewRecycled(holder)
    }

    fun moveItem(from: Int, to: Int) {
        // Exchanges the two entries rather than shifting the ones between them.
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
    }

    fun removeItemAt(position: Int) {
        // Positions at or past the end are ignored; the removed item's id also leaves the
        // selection.
        if (position < getFragments()) {
            if (selectionEnabled) {
                selectedIds.remove(getItemId(position))
            }

            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeItem(item: Any) {
        // indexOf compares with equals, so only the first equal item is removed.
        val position: Int = items.indexOf(item)
        if (position > -1) {
            removeItemAt(position)
        }
    }

    fun removeSelectedItems() {
        if (!selectionEnabled) return

        // When every item is selected, everything is cleared in one notification.
        if (items.size == selectedIds.size && items.indices.all { selectedIds.contains(getItemId(it)) }) {
            val currentSize = items.size
            items.clear()
            selectedIds.clear()
            notifyItemRangeRemoved(0, currentSize)
            return
        }

        val removedItems = mutableListOf<Any>()

        // Items are collected first and removed afterwards, since removing while indexing would
        // shift positions; each removal sends its own notification.
        items.withIndex().mapNotNullTo(removedItems) { (position, item) ->
            if (selectedIds.contains(getItemId(position))) {
                item
            } else {
                null
            }
        }

        removedItems.forEach { item -> removeItem(item) }
    }

    fun setSelectionEnabled(selectionEnabled: Boolean) {
        // Changing this keeps the stored ids; only setSingleSelection clears them, while the
        // selection getters return nothing while disabled.
        if (selectionEnabled == this.selectionEnabled) {
            return
        }

        this.selectionEnabled = selectionEnabled
        notifyDataSetChanged()
    }

    open fun setItems(items: List<Any>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun setSingleSelection(singleSelection: Boolean) {
        if (singleSelection == this.singleSelection) {
            return
        }

        this.singleSelection = singleSelection
        // Switching modes clears the selection, so several ids cannot remain selected in single
        // mode.
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: List<Long>) {
        if (!selectionEnabled) return

        selectedIds.clear()
        // Ids are stored without checking them against current items; the refresh is skipped when
        // there are no items.
        selectedIds.addAll(ids.toList())

        if (!isEmpty()) {
            notifyDataSetChanged()
        }
    }

    fun getFragments(): Int = items.size

    fun toggleSelectAll() {
        if (!selectionEnabled) return

        // Compares counts only: with 5 items and 2 selected, one call selects all 5, the next
        // clears them, and from none it selects all.
        if (selectedIds.isNotEmpty()) {
            if (selectedIds.size != getFragments()) {
                selectedIds.clear()
                selectedIds.addAll(items.withIndex().map { (index, _) -> getItemId(index) })
            } else {
                selectedIds.clear()
            }
        } else {
            selectedIds.addAll(items.indices.map { index -> getItemId(index) })
        }

        notifyDataSetChanged()
    }

    /**
     * With this default every item has the same id, so subclasses need distinct, stable ids for
     * selection to work per item.
     */
    override fun getItemId(position: Int): Long = RecyclerView.NO_ID

    fun toggleSelection(id: Long) {
        if (!selectionEnabled) return

        var previousPosition = -1
        var currentPosition = -1

        // In single mode this is the currently selected id, otherwise -1; the scan records its row
        // and the toggled id's row, so only those two are redrawn.
        val singleSelectionId = if (singleSelection) selectedIds.firstOrNull() ?: -1L else -1L

        items.withIndex().forEach { (index, _) ->
            val itemId = getItemId(index)
            if (itemId == singleSelectionId) {
                previousPosition = index
            } else if (itemId == id) {
                currentPosition = index
            }
        }

        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            // Single mode replaces the previous selection instead of adding to it.
            if (singleSelection) {
                selectedIds.clear()
                selectedIds.add(id)
            } else {
                selectedIds.add(id)
            }
        }

        if (previousPosition > -1) {
            notifyItemChanged(previousPosition)
        }

        if (currentPosition > -1) {
            notifyItemChanged(currentPosition)
        }
    }

    /**
     * Describes one renderable class: it creates its holder, binds items of type T and may supply
     * a click listener; a later type repeating its viewType replaces it in the adapter.
     */
    abstract class ItemType<T, VH : RecyclerView.ViewHolder>(themedContext: Context,
                                              val viewType: Int) {

        protected val inflater: LayoutInflater = LayoutInflater.from(themedContext)

        protected open fun getClickListener(): ClickListener<T>? = null
        abstract fun getItemClass(): Class<T>

        /**
         * The casts are unchecked; they hold because both view-type lookup and binding pick the
         * same first type whose class equals the item's, so the holder came from this type's
         * createViewHolder.
         */
        fun bind(vh: RecyclerView.ViewHolder, item: Any) {
            @Suppress("UNCHECKED_CAST")
            bindItem(vh as VH, item as T)
        }

        fun attachClickListener(vh: RecyclerView.ViewHolder, item: Any) {
            val clickListener = getClickListener()
            if (clickListener != null) {
                // The listener captures this item, which is why it is set again on every bind
                // rather than once per holder.
                vh.itemView.setOnClickListener { view ->
                    @Suppress("UNCHECKED_CAST")
                    clickListener.onClick(item as T, vh)
                }
            }
        }

        abstract fun createViewHolder(parent: ViewGroup): VH
        abstract fun bindItem(vh: VH, item: T)
    }

    /**
     * Being a fun interface, it converts directly from Kotlin lambdas; fromListener wraps a
     * two-argument lambda in the same interface.
     */
    fun interface ClickListener<T> {
        fun onClick(item: T, vh: Any?)

        companion object Factory {

            fun <T> fromListener(listener: (T, Any?) -> Unit): ClickListener<T> = ClickListenerAdapter(listener)

            private class ClickListenerAdapter<T>(private val listener: (item: T, vh: Any?) -> Unit)
                : ClickListener<T> {
                override fun onClick(item: T, vh: Any?) {
                    listener(item, vh)
                }
            }
        }
    }

    private class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object
}
