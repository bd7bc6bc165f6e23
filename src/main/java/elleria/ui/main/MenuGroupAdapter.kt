package elleria.ui.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.init.NavigationCommon

/**
 * Adapter for menu groups
 */
class MenuGroupAdapter(
    context: Context,
    dividerSize: Int = 901
) : MultiTypeAdapter.ItemType<NavigationCommon.MenuGroup, MenuGroupAdapter.MenuGroupViewHolder>(context, dividerSize) {
    /**
     * Items of this class are bound by this type.
     */
    override fun getItemClass(): Class<NavigationCommon.MenuGroup> {
        return NavigationCommon.MenuGroup::class.java
    }

    /**
     * Create a menu group view holder
     *
     * @param parent Parent to bind the view holder to.
     *
     * @return Menu group view holder
     */
    override fun createViewHolder(parent: ViewGroup): MenuGroupViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = inflater.inflate(R.layout.li_drawer_header, parent, false)
        return MenuGroupViewHolder(itemView)
    }

    /**
     * Bind the menu group
     *
     * @param holder View holder.
     * @param item Menu group
     */
    override fun bindItem(holder: MenuGroupViewHolder, item: NavigationCommon.MenuGroup) {
        holder.bind(item)
    }

    /**
     * View holder for menu groups
     */
    class MenuGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Text view where the menu group label will be displayed.
         */
        private val titleView: TextView

        init {
            this.titleView = itemView.findViewById(R.id.text)
        }

        /**
         * Bind the view holder to the menu group.
         *
         * @param menuGroup Menu group to bind.
         */
        fun bind(menuGroup: NavigationCommon.MenuGroup) {
            // The label is set as plain text, unlike menu item labels, which are parsed as HTML.
            titleView.text = menuGroup.Label
        }
    }
}
