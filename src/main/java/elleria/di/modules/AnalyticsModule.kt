/*
 * Registers analytics singletons with Koin. A Google Analytics tracker is built first and runs dry
 * when AnalyticsTracker.isEnabled is false for the context. The Witness GAN provider wraps an
 * injected dependency and sits beside a Firebase provider. The Witness entry then initializes its
 * configuration, sets connection info and adds custom properties, each read once when Koin first
 * creates that singleton.
 */
package elleria.di.modules

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import at.tvmedia.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.telsanex.kotlin.extensions.isNotNullOrBlank
import org.koin.dsl.module
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.PremiumManager
import elleria.library.manager.SettingsManager
import elleria.library.manager.WitnessAnalyticsTracker
import tv.zenbetix.witness.WitnessAnalytics
import tv.zenbetix.witness.analytics.firebase.FirebaseImpl
import tv.zenbetix.witness.analytics.gan.GANImpl
import tv.zenbetix.witness.common.CustomProperty
import tv.zenbetix.witness.common.config.Config

/**
 * Analytics module
 */
@SuppressLint("MissingPermission")
val analyticsModule = module {

    // The false argument is passed unchanged to WitnessAnalyticsTracker alongside the injected
    // dependency.
    single<AnalyticsTracker> { WitnessAnalyticsTracker(get(), false) }

    single { GoogleAnalytics
        .getInstance(get())
        .apply {
            // Dry run when analytics are disabled for this context
            setDryRun(!AnalyticsTracker.isEnabled(get()))
            // Opt-out is always cleared, so only the dry-run flag decides whether hits are sent.
            setAppOptOut(false)
        }
        .newTracker(get<Context>().getString(R.string.google_analytics_ua))
        .apply {
            // Enabled on the Tracker returned by newTracker, not on the shared GoogleAnalytics
            // instance.
            enableExceptionReporting(true)
            enableAutoActivityTracking(true)
        }
    }

    single { GANImpl(googleAnalytics = get()) }
    single { FirebaseImpl() }

    single {
        val application = get<Application>()
        // apply returns the WitnessAnalytics object itself, so that object is what Koin stores
        // after init runs.
        WitnessAnalytics.apply {
            init(
                Config.Builder(application)
                    .withDebugMode(false)
                    .withAnalyticsProviders(
                        lazy { get<GANImpl>() },
                        lazy { get<FirebaseImpl>() }
                    )
                    .build()
            )

            val settingsManager = get<SettingsManager>()
            setConnectionInfo(
                isConnected = settingsManager.isAuthRequired(get()),
                webId = settingsManager.getUuid(application)
            )

            // Property values are strings; has_custom_guid is "true" only when the tvguideElleria
            // setting is non-blank.
            addProperties(
                CustomProperty(index = 5,
                    key = "premium_level",
                    value = get<PremiumManager>().premiumLevelName),
                CustomProperty(index = 7,
                    key = "has_custom_guid",
                    value = settingsManager.getSetting(application, "tvguideElleria").isNotNullOrBlank().toString()),
                CustomProperty(index = 12,
                    key = "tv_grid_style",
                    value = SettingsManager.getShared().getGridStyle(application).value)
            )
        }
    }
}
