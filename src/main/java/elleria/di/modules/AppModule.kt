/*
 * Registers app-wide singletons: a PremiumManager, an eagerly built consent SDK, and factories for
 * banner views. The views are chosen by AdSize2 qualifier and given a Context supplied when they
 * are requested.
 */
package elleria.di.modules

import android.app.Application
import android.content.Context
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import elleria.library.ads.AdSize2
import elleria.library.ads.BannerView
import elleria.library.manager.PremiumManager

val appModule = module { definition() }

private fun Module.definition() {
    single { PremiumManager(get<Application>(), true, false) }

    //app consent manager
    single<OTPublishersHeadlessSDK>(createdAtStart = true) {
        // createdAtStart makes Koin build this when the module starts rather than on first
        // injection. The log level is set before the SDK instance is constructed.
        OTPublishersHeadlessSDK.enableOTSDKLog(2)
        OTPublishersHeadlessSDK(get()).apply {
            // The initialisation result arrives only through the callback below, and both branches
            // discard it, so nothing here waits for or reacts to success or failure.
            this.initOTSDKData(
                /* domain = */ "cdn.cookielaw.org",
                /* id = */ "YOUR_ONETRUST_APP_ID",
                /* language = */ "de",
                null,
                /* otCallback = */ object : OTCallback {
                    override fun onFailure(otErrorResponse: OTResponse) {
                        // result is ignored
                    }

                    override fun onSuccess(otResponse: OTResponse) {
                        // result is ignored
                    }
                }
            )
        }
    }

    // The Context must be passed as a parameter when resolving. Both qualifiers build the same
    // BannerView, so the size differs only in the qualifier name.
    factory(named(AdSize2.BannerRectangle300)) { (context: Context) -> BannerView(context = context) }
    factory(named(AdSize2.Banner)) { (context: Context) -> BannerView(context = context) }
}
