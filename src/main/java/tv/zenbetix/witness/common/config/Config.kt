/*
 * Holds the settings WitnessAnalytics runs with. Config.Builder collects them, and build() copies
 * them into a new Config whose properties have private setters, so only build() fills them. The
 * lateinit properties throw if read on a Config created directly rather than through build().
 */
package tv.zenbetix.witness.common.config

import android.app.Application
import tv.zenbetix.witness.analytics.AbstractAnalytics
import tv.zenbetix.witness.analytics.Analytics
import tv.zenbetix.witness.tracking.Tracker

/**
 * Configuration holder for WitnessAnalytics
 *
 *
 */
class Config {
    /**
     * Android application reference
     */
    lateinit var application: Application
        private set

    /**
     * List of registered analytics providers based on [Analytics]
     */
    lateinit var lazyAnalyticsProviders: List<Lazy<Analytics>>
        private set

    /**
     * List of registered tracking providers based on [Tracker]
     */
    lateinit var lazyTrackingProviders: List<Lazy<Tracker>>
        private set

    private var lifecycleCallbacks: ActivityCallbacks? = null
    private var debugMode = false
    var propertyId: String? = null
        private set

    internal fun getLifecycleCallbacks(): ActivityCallbacks? {
        return lifecycleCallbacks
    }

    fun isDebugMode() : Boolean {
        return debugMode
    }

    class Builder(application: Application) {
        private var debugMode = false
        private var lifecycleCallbacks: ActivityCallbacks? = null
        private var propertyId: String? = null
        private val application: Application
        /**
         * Typed as Lazy<AbstractAnalytics> but handed out as List<Lazy<Analytics>>, which compiles
         * because List and Lazy are both covariant in their type parameter.
         */
        private val analyticsProviders: MutableList<Lazy<AbstractAnalytics>>
        private val trackingProviders: MutableList<Lazy<Tracker>>
        init {
            this.application = application
            analyticsProviders = ArrayList()
            trackingProviders = ArrayList()
        }

        fun withDebugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        /**
         * Replaces any earlier list rather than appending, so calling it with no arguments clears
         * the providers. Lazy defers constructing each provider until it is first read.
         */
        fun withAnalyticsProviders(vararg providers: Lazy<AbstractAnalytics>): Builder {
            analyticsProviders.clear()
            analyticsProviders.addAll(providers)
            return this
        }

        fun build(): Config {
            val config = Config()
            config.application = application
            // The built Config keeps the builder's own list, not a copy, so a later
            // withAnalyticsProviders call on this builder changes the providers of a Config
            // already built.
            config.lazyAnalyticsProviders = analyticsProviders
            config.lazyTrackingProviders = trackingProviders
            config.debugMode = debugMode
            config.lifecycleCallbacks = lifecycleCallbacks
            config.propertyId = propertyId
            return config
        }
    }
}
