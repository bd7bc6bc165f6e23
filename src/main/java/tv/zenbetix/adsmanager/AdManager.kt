package tv.zenbetix.adsmanager

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.ImageLoader
import tv.zenbetix.adsmanager.common.config.CascadeConfig
import tv.zenbetix.adsmanager.common.config.ConsentConfig
import tv.zenbetix.adsmanager.common.config.PlacementConfig
import tv.zenbetix.adsmanager.consent.ConsentProvider
import tv.zenbetix.adsmanager.consent.ConsentStatus

/**
 * AdManager is responsible of the initialisation of the library.
 *
 * It will contains all adProviders (that manage the logic of the ads
 * and all loaded adconfig that contains the config of the ad to display
 *
 * the init method will initialise all the [ConsentConfig] in the [AdConfig]
 * and load the [AdConfig] as well. Get/set consent should be then done
 * using [ConsentProvider.getGeolocConsent] or [ConsentProvider.getUserConsent].
 *
 * Example:
 * AdManager.init(AdConfig.Builder(this)
 *                    .setProviders(arrayOf(dfp, facebook))
 *                    .setDebug(BuildConfig.DEBUG)
 *                    .setConfig(getString(R.raw.local_fr))
 *                    .setAutoStart(true)
 *                    .setTimeout(3000)
 *                    .build()
 * )
 */
@SuppressLint("StaticFieldLeak") // the context passed is the applicationContext
object AdManager {
    /**
     * a global static reference to the application context.
     */
    private lateinit var context : Context

    private var cacheEnabled : Boolean = false

    private var running : Boolean = false

    private var timeoutMs = 3000

    private var debug : Boolean = false

    private var testMode : Boolean = false

    private var imageLoader : ImageLoader? = null

    /**
     * This will contains all [ConsentConfig] providers, keyed by placement.
     */
    private val providers = HashMap<String, ConsentConfig>()

    /**
     * All loaded configs (list of ad to load).
     */
    private val loadedConfigs = HashMap<String, PlacementConfig>()

    /**
     * The reference over the consent provider
     */
    private var consent : ConsentProvider? = null

    private var appId : String? = null

    fun getConfig(alias: String): PlacementConfig? {
        return loadedConfigs[alias]
    }

    fun logError(message: String) {
        // Nothing is written; only the debug flag is read.
        isDebug()
    }

    fun logDebug(message: String) {
        // Nothing is written; only the debug flag is read.
        isDebug()
    }

    /**
     * Init method called before starting anything
     */
    fun init(adConfig: AdConfig) {
        // Only the application context is kept, so this singleton does not hold an Activity.
        context = adConfig.context.applicationContext
        cacheEnabled = adConfig.cacheEnabled
        debug = adConfig.debug
        timeoutMs = adConfig.timeout
        imageLoader = adConfig.imageLoader
        testMode = adConfig.testMode
        consent = adConfig.consent
        appId = adConfig.appId

        // Without a ConsentProvider, both consents are passed to providers as UNKNOWN.
        val geolocConsent = consent?.getGeolocConsent() ?: ConsentStatus.UNKNOWN
        val userConsent = consent?.getUserConsent() ?: ConsentStatus.UNKNOWN

        // Providers are keyed by getPlacement(). A later provider with the same placement replaces
        // an earlier one.
        adConfig.providers.forEach {
            it.initialize(context, userConsent, geolocConsent)
            // reset() is called only in debug mode, right after initialize().
            if (adConfig.debug)
                it.reset()
            providers[it.getPlacement()] = it
        }
        // Runs after every provider is registered, because each config entry is resolved by its
        // providerId against that map.
        loadConfig(adConfig.config)

        // the given parameter tells whether to start or stop the providers.
        if (adConfig.autoStart != isRunning()) {
            if (adConfig.autoStart)
                start()
            else
                stop()
        }
    }

    /** The manager itself, for callers written against a singleton accessor. */
    val instance: AdManager get() = this

    fun isDebug() : Boolean {
        return debug
    }

    fun isRunning(): Boolean {
        return running
    }

    /**
     * Load all ads in config files
     */
    fun loadConfig(config : String?) {
        // Reloading replaces every alias. Entries dropped from the new config are gone, even if
        // the config fails to parse.
        loadedConfigs.clear()
        // When not running, providers are started for the duration of the parse and stopped again
        // at the end.
        val hasAutorun = !isRunning()
        if (hasAutorun)
            start()
        if (config != null) {
            try {
                val json = JSONObject(config)
                // Entries resolve in iteration order. An array can only refer to aliases parsed
                // before it.
                json.keys().forEach {
                    logDebug("Deal with $it")
                    val tmp = json.get(it)
                    if (tmp is JSONObject) {
                        logDebug("$it is a Provider")
                        val providerId = tmp.optString("providerId")
                        // The config's providerId must equal a provider's getPlacement() value.
                        // Unmatched entries are skipped with an error.
                        val provider = providers[providerId]
                        if (provider != null) {
                            loadedConfigs[it] = provider.parse(tmp.getJSONObject("providerData"))
                        } else {
                            logError("adProvider $providerId not found")
                        }
                    } else if (tmp is JSONArray) {
                        // Each array element must be a string, otherwise the cast throws
                        // ClassCastException. That is not a JSONException, so it is not caught
                        // below.
                        val cascade = ArrayList<String>(tmp.length())
                        repeat(tmp.length()) {index ->
                            cascade.add(tmp.get(index) as String)
                        }
                        // The cascade takes its configType from its first alias. The other aliases
                        // are not checked here.
                        val firstConfig = getConfig(cascade.first())
                        if (firstConfig != null) {
                            loadedConfigs[it] = CascadeConfig(firstConfig.configType, it, cascade)
                        }
                        else
                            logError("${cascade.first()} not found in loadedConfig")

                    } else {
                        logError("unknown tag $tmp for key $it")
                    }

                }
            } catch(e : JSONException) {
                logError("error while parsing the given config $e")
            }
        } else {
            logError("config can not be null")
        }
        if (hasAutorun)
            stop()
    }

    /**
     * Start displaying and refreshing all ad managed in the [providers]
     */
    fun start() {
        running = true
        providers.values.forEach {
            it.load()
        }
    }

    fun createAd(context: Context, lifecycleOwner: LifecycleOwner, alias: String?): GenericAd? {
        // A null or unknown alias gives null rather than an exception.
        return loadedConfigs[alias]?.createAd(context, lifecycleOwner)
    }

    fun getImageLoader(): ImageLoader? {
        return imageLoader
    }

    /**
     * Stop all providers
     */
    fun stop() {
        running = false
        providers.values.forEach {
            it.show()
        }
    }
}
