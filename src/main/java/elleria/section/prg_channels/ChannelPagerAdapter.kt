/*
 * Provides one ChannelProgramsFragment page per channel, titled with the channel's Name, and
 * builds a fixed-size logo ImageView for each tab. The timestamp is a mutable field that getItem
 * reads when it creates a page. updateTimestamp replaces it and hands it to refreshAll in a bundle
 * under "extra_timestamp", so existing pages can follow the change too. Image format, image
 * options and tab image layout params are computed once from resources in init.
 */
package elleria.section.prg_channels

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import at.tvmedia.R
import com.telsanex.common.core.images.PrismaResizer
import elleria.images.ImageLoader
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.BaseFragmentPagerAdapter
import elleria.library.model.gson.channel.ChannelLite

class ChannelPagerAdapter(
    context: Context,
    fragmentManager: FragmentManager,
    timestamp: Long,
    private val channels: List<ChannelLite>
) : BaseFragmentPagerAdapter(fragmentManager) {

    private val imageFormat: String
    private val imageSize: ImageLoader.ImageOptions
    private val layoutParams: ViewGroup.LayoutParams
    /**
     * Set from the constructor argument in init; pages created after updateTimestamp receive the
     * new value.
     */
    private var timestamp: Long = 0

    fun updateTimestamp(timestamp: Long) {
        this.timestamp = timestamp
        val bundle = Bundle()
        bundle.putLong("extra_timestamp", this.timestamp)
        refreshAll(bundle)
    }

    init {
        imageFormat = ImageLoader.getThumbSize(context.resources)
        imageSize = ImageLoader.optionsWithDimen(context.resources, R.dimen.home_programlist_imageChannelSize)
        val size = context.resources.getDimensionPixelSize(R.dimen.tablayout_height)
        // Width is the full tab layout height and height is two thirds of it, truncated; e.g. 48
        // px gives a 48 x 32 image.
        layoutParams = ViewGroup.LayoutParams(size, (size / 1.5).toInt())
        this.timestamp = timestamp
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return channels[position].Name
    }

    @SuppressLint("InflateParams")
    fun createImageView(context: Context, i: Int): View {
        val channelImage = ImageView(context)
        channelImage.layoutParams = layoutParams
        channelImage.scaleType = ImageView.ScaleType.FIT_CENTER
        val channel = channels[i]
        val resizeURL = PrismaResizer.exactSize(channel.getImageDarkIfNeedeed(context, true),
                imageFormat)
        channelImage.loadImageWithPlaceholder(resizeURL, imageSize)
        return channelImage
    }

    override fun getItem(position: Int): Fragment {
        return ChannelProgramsFragment.newInstance(
                timestamp, channels[position].Id, channels[position].Name)
    }

}
