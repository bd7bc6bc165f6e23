/*
 * Interstitial counterpart of the Advantage banner. load attaches an interstitial event handler
 * and requests an interstitial.
 */
package tv.zenbetix.adsmanager.advantage

import android.content.Context
import unnamed.AdvantageInterstitialEventHandler
import unnamed.AdvantageSdkView

internal class AdvantageInterstitialView(context: Context, private var adView: AdvantageSdkView?) :
        AdvantageAdProvider.AdvantageAdObject(context) {

    override fun load() {
        this.adView?.setEventHandler(AdvantageInterstitialEventHandler(this))
        this.adView?.loadInterstitialAd()
    }

    /**
     * Once the view is destroyed and nulled, a later load does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.adView?.destroy()
        this.adView = null
    }
}
