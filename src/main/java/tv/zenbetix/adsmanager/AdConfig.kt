/*
 * Collects SDK settings in a mutable Builder and turns them into an AdConfig whose properties are
 * all read-only. AdManager.init later reads that object to initialise and register the consent
 * providers, parse the config JSON and decide whether to start. Each setter assigns one builder
 * field and returns the same Builder, so calls chain in any order, but setProviders has to run
 * before build.
 */
package tv.zenbetix.adsmanager

import android.content.Context
import at.tvmedia.R
import tv.zenbetix.adsmanager.common.ImageLoader
import tv.zenbetix.adsmanager.common.config.ConsentConfig
import tv.zenbetix.adsmanager.consent.ConsentProvider

/**
 * Immutable AdConfig
 */
class AdConfig private constructor(val providers: Array<ConsentConfig>,
                                   val autoStart : Boolean,
                                   val debug : Boolean,
                                   val cacheEnabled: Boolean,
                                   val timeout : Int,
                                   val context : Context,
                                   val config : String?,
                                   val imageLoader : ImageLoader?,
                                   @Suppress("unused")
                                   val testMode: Boolean,
                                   val consent: ConsentProvider?,
                                   @Suppress("unused")
                                   val appId : String?) {
    /**
     * Builder of AdConfig
     */
    class Builder constructor(context : Context) {

        /**
         * Has no default, so calling build before setProviders throws
         * UninitializedPropertyAccessException when this property is read.
         */
        private lateinit var providers: Array<ConsentConfig>
        private var autoStart : Boolean = false
        private var debug : Boolean = false
        private var cacheEnabled : Boolean = false
        private var testMode: Boolean = false
        private var consent : ConsentProvider? = null
        private var appId : String? = null
        /**
         * Only the application context is kept, so the builder and the AdConfig it produces hold a
         * context that lives as long as the process.
         */
        private val context : Context =  context.applicationContext
        /**
         * Milliseconds; AdManager.init copies it into its own timeout field.
         */
        private var timeout : Int = 3000
        /**
         * Read from the ads_json string resource when the Builder is created, so this is the JSON
         * that AdManager.loadConfig parses unless setConfig replaces it.
         */
        private var config : String? = this.context.getString(R.string.ads_json)
        private var imageLoader: ImageLoader? = null

        /**
         * Start the provider as soon as they
         * are initialized.
         */
        fun setAutoStart(setAutoStart: Boolean): Builder {
            autoStart = setAutoStart
            return this
        }

        /**
         * Set timeout in millis.
         */
        fun setTimeout(timeout: Int): Builder {
            this.timeout = timeout
            return this
        }

        /**
         * Set config when calling init() method
         */
        fun setConfig(it: String): Builder {
            config = it
            return this
        }

        /**
         * Set debug mode.
         */
        fun setDebug(it: Boolean): Builder {
            debug = it
            return this
        }

        /**
         * Set imageLoader.
         */
        fun setImageLoader(imageLoader: ImageLoader): Builder {
            this.imageLoader = imageLoader
            return this
        }

        /**
         * Set cache enabled
         */
        fun setCacheEnabled(cacheEnabled: Boolean) : Builder {
            this.cacheEnabled = cacheEnabled
            return this
        }

        /**
         * Set all providers you want to use within the SDK
         */
        fun setProviders(vararg providers : ConsentConfig) : Builder {
            // The spread copies the vararg into a new array, and calling setProviders again
            // replaces the whole set.
            this.providers = arrayOf(*providers)
            return this
        }

        /**
         * Build AdConfig
         */
        fun build(): AdConfig {
            // Passes the current field values by position, so the argument order must match the
            // private constructor; repeated calls hand the same providers array to each AdConfig.
            return AdConfig(providers,
                autoStart,
                debug,
                cacheEnabled,
                timeout,
                context,
                config,
                imageLoader,
                testMode,
                consent,
                appId)
        }
    }
}
