/*
 * Builds a fallback chain from several aliases. createAd asks AdManager for one ad per alias,
 * keeps the ads that could be created in a map, and wraps them in an interstitial or banner
 * waterfall. equals and hashCode use the type, alias and ordered alias list together.
 */
package tv.zenbetix.adsmanager.common.config

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.common.AdWaterfallBanner
import tv.zenbetix.adsmanager.common.AdWaterfallInterstitial
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

class CascadeConfig(configType: String, alias: String, aliasArray: ArrayList<String>) : AdConfig {
    override val configType: String
    private val alias: String
    private val aliasArray: ArrayList<String>
    override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd? {
        val adMap = HashMap<String, GenericAd>()
        for (sAlias in aliasArray) {
            val ad: GenericAd? = AdManager.instance.createAd(context, lifecycleOwner, sAlias)
            // An alias whose ad is null is left out of the map, yet the full aliasArray still goes
            // to the waterfall. A repeated alias keeps only its last ad.
            if (ad != null) {
                adMap[sAlias] = ad
            }
        }
        // The kind comes from the first value in HashMap order, not alias order. Example: for [a,
        // b] where only b yields an interstitial, the result is an interstitial waterfall. An
        // empty map gives a banner waterfall.
        return if (adMap.values.firstOrNull() is GenericAdInterstitial) {
            AdWaterfallInterstitial(context, lifecycleOwner, aliasArray, adMap)
        } else {
            AdWaterfallBanner(context, lifecycleOwner, aliasArray, adMap)
        }
    }

    override fun toString(): String {
        return "Cascade $aliasArray"
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CascadeConfig) return false

        return configType == o.configType && alias == o.alias && aliasArray == o.aliasArray
    }

    override fun hashCode(): Int {
        var result = configType.hashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + aliasArray.hashCode()
        return result
    }

    init {
        this.configType = configType
        this.alias = alias
        this.aliasArray = aliasArray
    }
}
