/*
 * Binds navigation MenuItem rows for a MultiTypeAdapter, inflating li_drawer_row and handing each
 * MenuItemViewHolder the shared icon data. The icon size, its text form, the square image options
 * and the badge drawable are resolved once in init from the themed context and reused for every
 * row. Clicks go to the listener passed in.
 */
package elleria.ui.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.init.NavigationCommon.MenuItem

class DrawerItemPresenter constructor(
    themedContext: Context,
    viewType: Int = 900,
    private val itemClickListener: MultiTypeAdapter.ClickListener<MenuItem>
) : MultiTypeAdapter.ItemType<MenuItem, MenuItemViewHolder>(themedContext, viewType) {

    private val badgeDrawable: Drawable?
    private val imageOptions: ImageLoader.ImageOptions
    /**
     * Icon size in "WxH" form built from the same dimension, e.g. a 48 px dimension gives "48x48".
     */
    private val iconSizeText: String

    init {
        val iconSize = themedContext.resources.getDimensionPixelSize(R.dimen.drawerleft_iconSize)
        iconSizeText = iconSize.toString() + "x" + iconSize
        badgeDrawable = AppCompatResources.getDrawable(themedContext, R.drawable.ic_badge)
        val options = ImageLoader.newOptions()
        imageOptions = options
        imageOptions.height = iconSize
        imageOptions.width = iconSize
    }

    override fun getItemClass(): Class<MenuItem> {
        return MenuItem::class.java
    }

    override fun bindItem(holder: MenuItemViewHolder, item: MenuItem) {
        holder.bind(item, iconSizeText, imageOptions, badgeDrawable)
    }

    override fun getClickListener(): MultiTypeAdapter.ClickListener<MenuItem> {
        return itemClickListener
    }

    override fun createViewHolder(parent: ViewGroup): MenuItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return MenuItemViewHolder(inflater.inflate(R.layout.li_drawer_row, parent, false))
    }

}
