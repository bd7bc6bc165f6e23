/*
 * Supplies the item type that turns each ChannelLite into a channel header row of a
 * MultiTypeAdapter list, inflating the header layout and binding through ProgramHourViewHolder.
 * The image size string and image options are resolved once from resources and shared by every
 * holder this type creates.
 */
package elleria.section.prg_hour

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.images.ImageLoader.ImageOptions
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

class ProgramHourAdapter(themedContext: Context, viewType: Int = 3)
    :
        MultiTypeAdapter.ItemType<ChannelLite, ProgramHourViewHolder>(themedContext, viewType) {

    private var channelImageOptions: ImageOptions
    private var headerDateFormat: String

    init {
        // Despite its name, this field holds the thumbnail size string, which the holder passes to
        // exactSize when loading the channel logo.
        headerDateFormat = ImageLoader.getThumbSize(themedContext.resources)
        channelImageOptions = ImageLoader.optionsWithDimen(themedContext.resources,
                R.dimen.home_programlist_imageChannelSize)
    }

    override fun bindItem(holder: ProgramHourViewHolder, item: ChannelLite) {
        holder.bindChannel(item)
    }

    override fun getItemClass(): Class<ChannelLite> {
        return ChannelLite::class.java
    }

    override fun createViewHolder(parent: ViewGroup): ProgramHourViewHolder {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        val itemView = inflater.inflate(R.layout.li_program_hour_header, parent, false)
        return ProgramHourViewHolder(itemView, headerDateFormat, channelImageOptions)
    }

}
