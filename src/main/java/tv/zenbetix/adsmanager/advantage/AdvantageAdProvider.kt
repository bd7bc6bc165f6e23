/*
 * Registers an ad provider named "advantage" whose parseAd turns a JSON ad config into an
 * AdvantageAdSpec carrying the licence key and the config's type, siteId and position. initialize
 * does nothing.
 */
package tv.zenbetix.adsmanager.advantage

import android.content.Context
import org.json.JSONObject
import tv.zenbetix.adsmanager.common.GenericAd
import unnamed.AdProvider
import unnamed.AdSpec
import unnamed.AdViewFactory
import unnamed.AdvantageAdSpec
import unnamed.AdvantageViewFactory

class AdvantageAdProvider(private val licenceKey: String) : AdProvider {
    @JvmField
    var enabled: Boolean = false
	private val active: Boolean = true
	private val adLoader: AdViewFactory = AdvantageViewFactory(this)
	private val providerName: String = "advantage"

	override fun getName(): String {
		return this.providerName
	}

	/**
	 * optString gives an empty string for a missing key, so a partial config still yields a spec.
	 */
	override fun parseAd(config: JSONObject): AdSpec {
		return AdvantageAdSpec(
            this.licenceKey,
            config.optString("type"),
            config.optString("siteId"),
            config.optString("position")
        )
	}

	override fun initialize() {}

    /**
     * Shared GenericAd base for the Advantage banner and interstitial views.
     */
    abstract class AdvantageAdObject(context: Context) : GenericAd(context)
}
