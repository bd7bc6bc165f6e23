/*
 * Wraps Firebase Remote Config, setting the fetch interval and the default values when the
 * instance is first created. Typed getters never throw: each failure is recorded in Crashlytics
 * and a fallback of false, 0 or null is returned. fetchAndActivate starts a fetch and calls the
 * optional callback only when new values were activated.
 */
package elleria.library.manager

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Reads the values defined in Firebase Remote Config
 * @param application
 * @param cacheExpiration resource id of the default values
 * @param debug if true, the minimum fetch interval is 1 min else it is set to 6 hours
 */
class RemoteConfigManager(
    application: Application,
    private val cacheExpiration: Int,
    debug: Boolean
) {

    private val minimumFetchInterval: Long
    /**
     * The lazy block reads minimumFetchInterval, so it must not run before init assigns that
     * field.
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchInterval)
                .build()
            setConfigSettingsAsync(configSettings)
            // Once the defaults are set they are activated, so the getters return them before any
            // fetch.
            setDefaultsAsync(cacheExpiration).addOnSuccessListener {
                activate()
            }
        }
    }

    init {
        // Values are in seconds: 60 in debug mode, otherwise 21600. This is assigned first because
        // the lazy config reads it.
        minimumFetchInterval = if (debug) 60 else 6 * 60 * 60
        // FirebaseApp must be initialized before getInstance runs inside the lazy block.
        FirebaseApp.initializeApp(application)
        // Touching the property forces the lazy setup during construction.
        remoteConfig
    }

    /**
     * Fetches the configuration from the server and activates it
     * @param callback
     */
    fun fetchAndActivate(callback: RemoteConfigCallback? = null) {
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            notifyIfFetched(callback, it)
        }
    }

    private fun notifyIfFetched(callback: RemoteConfigCallback?, task: Task<Boolean>) {
        // A failed fetch is ignored here and produces no callback.
        if (!task.isSuccessful()) {
            return
        }
        val fetched = task.result
        // The result is false when nothing new was activated, so the callback is not called in
        // that case.
        if (fetched != null && fetched && callback != null) {
            callback.onActivated()
        }
    }

    fun getBoolean(key: String): Boolean {
        return try {
            remoteConfig.getBoolean(key)
        } catch (t: Throwable) {
            logError(key, t)
            false
        }

    }

    fun getLong(key: String): Long {
        return try {
            remoteConfig.getLong(key)
        } catch (t: Throwable) {
            logError(key, t)
            0
        }

    }

    fun getString(key: String): String? {
        return try {
            remoteConfig.getString(key)
        } catch (t: Throwable) {
            logError(key, t)
            null
        }
    }

    private fun logError(key: String, t: Throwable) {
        // The key is logged before the exception so the report shows which lookup failed.
        FirebaseCrashlytics.getInstance().log("remote config key:$key")
        FirebaseCrashlytics.getInstance().recordException(t)
    }

    interface RemoteConfigCallback {
        fun onActivated()
    }

}
