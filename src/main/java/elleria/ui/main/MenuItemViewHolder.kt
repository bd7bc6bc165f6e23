/*
 * Binds one navigation drawer menu entry: an HTML label, an optional trailing badge drawable, and
 * an icon. The icon is a bundled drawable when one matches the item id, and is otherwise loaded
 * from the item's image URL. Every icon starts with the s_drawer_icon tint, which a successful
 * remote load removes, so bind reapplies it each time a recycled holder is reused.
 */
package elleria.ui.main

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.htmlToSpanned
import elleria.images.ImageLoader
import elleria.kotlin_extensions.loadImageWithOptions
import elleria.library.manager.DrawerBadgeManager
import elleria.library.model.init.NavigationCommon

/**
 * View holder for menu items.
 */
class MenuItemViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Text view that will display the [NavigationCommon.MenuItem] label.
     */
    private val titleView: TextView =
        itemView.findViewById(R.id.text)

    /**
     * Image view that will display the [NavigationCommon.MenuItem] image.
     */
    private val iconView: ImageView =
        itemView.findViewById(R.id.image)

    /**
     * Resolved once per holder from the item view's context.
     */
    private val iconTint: ColorStateList? = ContextCompat.getColorStateList(
        itemView.context, R.color.s_drawer_icon
    )

    /**
     * Bind a menu item to the view holder.
     *
     * @param menuItem      Item to bind.
     * @param imageSize     Size of the image.
     * @param imageOptions  Options used for image loading.
     * @param newIconDrawable Drawable displayed at the end of the label
     */
    fun bind(
        menuItem: NavigationCommon.MenuItem,
        imageSize: String,
        imageOptions: ImageLoader.ImageOptions,
        newIconDrawable: Drawable?
    ) {
        titleView.text = menuItem.Label.htmlToSpanned()

        // The end drawable is left empty when DrawerBadgeManager.isUnseen returns true, and set to
        // newIconDrawable otherwise.
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (DrawerBadgeManager.isUnseen(menuItem)) null else newIconDrawable,
            null
        )

        val context = itemView.context

        val imgName = menuItem.getResourceImage(context, menuItem.Id)

        // Restores the tint that onSuccess may have cleared when this holder showed a remote image
        // earlier.
        ImageViewCompat.setImageTintList(
            iconView,
            iconTint
        )

        // A positive value is used as a drawable resource id; zero or below falls back to the
        // remote image or the placeholder.
        if (imgName > 0) {
            iconView.setImageDrawable(AppCompatResources.getDrawable(context, imgName))
        } else {
            // The placeholder stays visible while the remote image loads, and onFailure puts it
            // back if the load fails.
            iconView.setImageResource(R.drawable.ic_placeholder_24dp)
            if (!TextUtils.isEmpty(menuItem.Image)) {
                // The "{format}" token in the image URL is replaced by imageSize; a template
                // ending /{format}/x.png with imageSize 48x48 becomes /48x48/x.png.
                iconView.loadImageWithOptions(
                    menuItem.Image.replace("{format}", imageSize),
                    object : ImageLoader.ImageCallback() {
                        override fun onFailure() {
                            iconView.setImageResource(R.drawable.ic_placeholder_24dp)
                        }

                        // Remote bitmaps are shown untinted; a null view or bitmap leaves the
                        // placeholder in place.
                        override fun onSuccess(imageView: ImageView?, bitmap: Bitmap?) {
                            imageView?.let {
                                bitmap?.let { bitmap ->
                                    ImageViewCompat.setImageTintList(imageView, null)
                                    imageView.setImageBitmap(bitmap)
                                }
                            }
                        }
                    },
                    imageOptions
                )
            } else {
                iconView.setImageResource(R.drawable.ic_placeholder_24dp)
            }
        }
    }

    companion object
}
