/*
 * Defines how a PeopleSlideshowPicture row is shown inside a MultiTypeAdapter. It names the item
 * class, inflates the row layout into a PeopleSlideshowViewHolder wired to the click listener, and
 * binds each item. The image format and load options are computed once in init from the themed
 * context's resources, so every bind reuses the same size and placeholder.
 */
package elleria.section.news.ui.detail.peopleslideshow.list

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.LogoDrawables
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.section.news.peopleSlideshowImageSize

class PeopleSlideshowAdapter(
    themedContext: Context, aspectRatio: Int = 504, itemClickListener: MultiTypeAdapter.ClickListener<PeopleSlideshowPicture>
) : MultiTypeAdapter.ItemType<PeopleSlideshowPicture, PeopleSlideshowViewHolder>(themedContext, aspectRatio) {

    private val clickListener = itemClickListener
    private val imageFormat: String
    private val imageOptions: ImageLoader.ImageOptions

    init {
        val resources = themedContext.resources

        imageFormat = ImageLoader.peopleSlideshowImageSize(resources, "medium")
        // The placeholder is built at the same pixel width and height as the image, so the row
        // keeps its size while the picture loads.
        imageOptions = ImageLoader.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.people_slideshow_img_width)
            height = resources.getDimensionPixelSize(R.dimen.people_slideshow_img_height)

            placeholder = LogoDrawables.createThemedDrawable(
                themedContext, width, height, R.drawable.logo_tintable_short_48dp
            )
        }
    }

    override fun getItemClass(): Class<PeopleSlideshowPicture> {
        return PeopleSlideshowPicture::class.java
    }

    override fun createViewHolder(parent: ViewGroup): PeopleSlideshowViewHolder {
        return PeopleSlideshowViewHolder(inflater.inflate(R.layout.li_people_slideshow, parent, false), clickListener)
    }

    override fun bindItem(holder: PeopleSlideshowViewHolder, item: PeopleSlideshowPicture) {
        holder.bind(item, imageFormat, imageOptions)
    }
}
