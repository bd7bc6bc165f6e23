/*
 * Interstitial DFP ad. The unit id is fixed at construction, and load attaches a
 * DfpInterstitialListener and requests through DfpRequestFactory rather than createAdRequest.
 */
package tv.zenbetix.adsmanager.dfp

import android.content.Context
import com.google.android.gms.ads.InterstitialAd
import unnamed.DfpInterstitialListener
import unnamed.DfpRequestFactory

class DfpInterstitialView(context: Context?, adUnitId: String) : DfpAdObject(context, adUnitId) {
    private val tag = "TAG-${DfpInterstitialView::class.java.simpleName}"
    internal var interstitialAd: InterstitialAd = InterstitialAd(context)

    init {
        this.interstitialAd.adUnitId = adUnitId
    }

    override fun load() {
        interstitialAd.adListener = DfpInterstitialListener(this)
        interstitialAd.loadAd(DfpRequestFactory.create())
    }

    /**
     * Destroy only detaches the listener, and the InterstitialAd itself is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.interstitialAd.adListener = null
    }
}
