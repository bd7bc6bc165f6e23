/*
 * Item type that inflates package rows and binds ChannelProjection items to PackageViewHolder.
 * Logo width and image options are computed once from the themed context's resources. Every holder
 * this factory creates shares those values along with the click listener.
 */
package elleria.section.custom_guide.v2.ui

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter.ClickListener
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.model.gson.ChannelProjection
import elleria.section.custom_guide.v2.library.manager.thumbnailWidth

class PackageViewHolderFactory(
    themedContext: Context,
    viewType: Int = 456,
    private val itemClickListener: ClickListener<ChannelProjection>
) : ItemType<ChannelProjection, PackageViewHolder>(themedContext, viewType) {

    /**
     * Assigned in init, so both are set before any holder is created.
     */
    private val logoWidth: Int
    private val imageOptions: ImageLoader.ImageOptions

    init {
        themedContext.resources.let { resources: Resources ->
            logoWidth = ImageLoader.thumbnailWidth(resources)
            imageOptions = ImageLoader.optionsWithDimen(resources, R.dimen.customguide_package_logo_size)
        }
    }

    override fun bindItem(holder: PackageViewHolder, item: ChannelProjection) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): PackageViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return inflater.inflate(R.layout.li_customguide_package, parent, false)
                .let {
                    PackageViewHolder(it, logoWidth, imageOptions, itemClickListener)
                }
    }

    override fun getItemClass() = ChannelProjection::class.java
}
