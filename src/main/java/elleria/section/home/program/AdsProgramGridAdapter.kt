/*
 * Builds the ad slot map for the home programme grid. Each call returns a new map holding a header
 * banner when manager.isAdsAllowed and a 300 rectangle footer slot when either ad check passes, so
 * the map may hold zero, one or two entries.
 */
package elleria.section.home.program

import android.content.Context
import elleria.library.ads.AdSize2
import elleria.library.ads.BannerConfiguration
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.manager.SettingsManager
import java.util.HashMap

/**
 * isPrime selects the native format for both slots and picks the prime footer placement name.
 */
class AdsProgramGridAdapter(
    typesViewHolder: Array<ItemType<*, *>>,
    private val context: Context,
    private val isPrime: Boolean,
    tvGridStyle: SettingsManager.Style = SettingsManager.Style.DEFAULT
) : ProgramGridAdapterBase(typesViewHolder, context.applicationContext, tvGridStyle) {

    override fun getAdConfigs(): HashMap<Int, BannerConfiguration> {

        val appContext = context.applicationContext
        val adConfigs = java.util.HashMap<Int, BannerConfiguration>()

        if (manager.isAdsAllowed) {
            adConfigs[headerAdKey] = BannerConfiguration(
                "outbrainAdBanner",
                zone = "https://www.programs.example/",
                format = if (isPrime) "native" else null,
                section = "home",
                adType = AdSize2.Banner
            )
        }

        // Either check is enough to add the footer; the second one is asked with the application
        // context.
        if (manager.canShowAds() || manager.canShowAdsIn(appContext)) {
            adConfigs[footerAdKey] = BannerConfiguration(
                if (isPrime) "waterfallInfeedHomePrime" else "waterfallInfeedHomePrograms",
                format = if (isPrime) "native" else null,
                section = "home",
                adType = AdSize2.BannerRectangle300
            )
        }

        return adConfigs
    }
}
