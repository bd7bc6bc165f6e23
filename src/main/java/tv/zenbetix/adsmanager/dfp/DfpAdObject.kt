/*
 * Base for DFP ads that holds the ad unit id and builds publisher ad requests for its subclasses.
 */
package tv.zenbetix.adsmanager.dfp

import android.content.Context
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import tv.zenbetix.adsmanager.common.GenericAd
import unnamed.AdProvider
import unnamed.AdProviderRegistry
import unnamed.DfpAdProvider
import unnamed.DfpAdUnit

abstract class DfpAdObject(context: Context?, val adUnitId: String) : GenericAd(context), DfpAdUnit {
    companion object {
        @JvmStatic
        fun createAdRequest(): PublisherAdRequest {
            val builder = PublisherAdRequest.Builder()
            // If no provider is registered as "dfp", or it is not a DfpAdProvider, the request is
            // built without test devices.
            val adProvider: AdProvider? = AdProviderRegistry.getProvider("dfp")
            if (adProvider is DfpAdProvider) {
                for (testDevice in (adProvider as DfpAdProvider).testDevices) {
                    builder.addTestDevice(testDevice)
                }
            }
            return builder.build()
        }
    }
}
