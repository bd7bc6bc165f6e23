/*
 * Banner ad backed by a PublisherAdView whose sizes come from a comma-separated list of names.
 * load attaches a DfpBannerListener and requests an ad built by createAdRequest.
 */
package tv.zenbetix.adsmanager.dfp

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import unnamed.DfpBannerListener

class DfpBannerView(context: Context?, adUnitId: String, adSizes: String?) : DfpAdObject(context, adUnitId) {

    internal var adView: PublisherAdView = PublisherAdView(context)

    init {
        // LinkedHashSet keeps the first-seen order and drops repeats, so "banner, leaderboard,
        // banner" yields BANNER and LEADERBOARD.
        val sizes = LinkedHashSet<AdSize>()
        if (adSizes != null) {
            adSizes.split(",").forEach {
                // Any unrecognised name maps to SMART_BANNER, including a blank entry, so "foo"
                // gives SMART_BANNER.
                val size = when(it.trim()){
                    "banner" -> AdSize.BANNER
                    "large_banner" -> AdSize.LARGE_BANNER
                    "medium_rectangle" -> AdSize.MEDIUM_RECTANGLE
                    "full_banner" -> AdSize.FULL_BANNER
                    "leaderboard" -> AdSize.LEADERBOARD
                    else -> AdSize.SMART_BANNER
                }
                sizes.add(size)
            }
        }
        // Only a null adSizes reaches the default pair. An empty string splits to one blank entry
        // and gives SMART_BANNER alone.
        if (sizes.isNotEmpty()) {
            adView.setAdSizes(*sizes.toTypedArray())
        } else {
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.SMART_BANNER)
        }
        adView.adUnitId = adUnitId
    }

    override fun load() {
        adView.adListener = DfpBannerListener(this)
        adView.loadAd(createAdRequest())
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
    }

    override fun onPause() {
        super.onPause()
        adView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before destroy so no callbacks reach this object afterwards.
        this.adView.adListener = null
        adView.destroy()
    }
}
