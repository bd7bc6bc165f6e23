/*
 * Feeds news items into the ad-inserting list: it registers one rectangle banner configuration
 * under the footer key when the manager allows banners, and derives item ids from each news item's
 * own id.
 */
package elleria.section.news.ui.list

import android.content.Context
import elleria.library.ads.AdSize2
import elleria.library.ads.BannerConfiguration
import elleria.library.base.MultiTypeAdapter
import elleria.section.news.library.model.NewsLite

class NewsFeedAdapter(
    typesViewHolder: Array<MultiTypeAdapter.ItemType<*, *>>,
    private val appContext: Context,
    private val sectionId: String,
    private val adTag: String? = null,
    private val adsEnabled2: Boolean = false
) : NewsBaseAdapter(appContext, * typesViewHolder) {
    /**
     * Returns null when no banner can be shown; otherwise the map holds exactly one entry.
     */
    override fun getAdConfigs(): HashMap<Int, BannerConfiguration>? {
        return if (manager.canShowBanner()) {
            HashMap<Int, BannerConfiguration>().apply {
                put(footerAdKey, BannerConfiguration(
                    adAlias = if (sectionId == "news") "waterfallInfeedNews" else "waterfallInfeedEvent",
                    zone = adTag,
                    sticky = adsEnabled2,
                    section = sectionId,
                    adType = AdSize2.BannerRectangle300))
            }
        }
        else null
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // All non-NewsLite items share id -1.
        return if (item is NewsLite) item.id.toLong() else - 1
    }
}
