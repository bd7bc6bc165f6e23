/*
 * Supplies the item type a MultiTypeAdapter uses for ChannelLite search results. It inflates the
 * channel search row, builds a ChannelViewHolder with shared image settings, binds each channel to
 * it and passes clicks to the listener it was given.
 */
package elleria.section.custom_guide.v2.ui.search

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite

internal class ChannelSearchAdapter(
    themedContext: Context,
    viewType: Int = 256,
    private var onItemClickListener: MultiTypeAdapter.ClickListener<ChannelLite>
) : MultiTypeAdapter.ItemType<ChannelLite, ChannelViewHolder>(themedContext, viewType) {

    override fun getClickListener() = onItemClickListener

    override fun bindItem(holder: ChannelViewHolder, item: ChannelLite) {
        holder.bind(item)
    }

    /**
     * Both image settings are read once from the themed context's resources when the item type is
     * built, and every view holder it creates shares them.
     */
    private val imageBaseUrl: String = ImageLoader.getThumbSize(themedContext.resources)
    private val logoSize: ImageLoader.ImageOptions = ImageLoader.optionsWithDimen(themedContext.resources, R.dimen.customguide_channel_logo_size)

    override fun createViewHolder(parent: ViewGroup): ChannelViewHolder {
        return ChannelViewHolder(inflater.inflate(R.layout.li_customguide_channel_search, parent, false), imageBaseUrl, logoSize)
    }

    override fun getItemClass(): Class<ChannelLite> = ChannelLite::class.java
}
