/*
 * Defines the settings and account contract that the app reaches through getShared, which fetches
 * the Koin-bound implementation once and keeps it. Subclasses implement storage and account
 * access. This base supplies default values for known keys, a grid style stored as a setting,
 * account listener registration and an in-process broadcast announcing channel count changes. The
 * companion constants are the setting keys, the broadcast action and its extra, and a preference
 * key holding the custom grid's last change time.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.context.GlobalContext
import elleria.library.model.bridge.SignupServiceCore
import elleria.library.model.gson.program.ProgramLite

abstract class SettingsManager(private val application: Application) {
    /**
     * Holds each listener at most once, because addAccountListener checks for it before adding.
     */
    private val accountListeners = ArrayList<AccountListener>()

    abstract suspend fun addRecord(program: ProgramLite)
    abstract suspend fun isOptedIn(context: Context): Boolean
    abstract val advertisingIds: java.util.HashMap<String, String>

    /**
     * Whether a user is connected
     */
    abstract val isConnected: Boolean

    /**
     * Return Home fragment
     */
    abstract val homeFragment: Fragment?

    /**
     * Return provider id
     *
     * @param context
     * @return
     */
    abstract fun getProviderId(context: Context): Int

    abstract val bookmarks: BookmarksManager
    abstract suspend fun getBookmarkList(): List<BookmarksManager.Bookmark>?
    abstract suspend fun getNewsletterSubscriptions(): List<NewsletterSubscriptionsManager.NewsletterSubscription>?

    abstract suspend fun refreshPreference(key: String)

    abstract suspend fun updateProgram(program: ProgramLite)

    /**
     * Return Account fragment (connexion page)
     */
    abstract val accountFragment: Fragment?

    @WorkerThread
    fun setGridStyle(context: Context, style: Style) {
        // Stores the enum's string value, so Style.LIGHT is saved as "light". It then records the
        // time of the change under PREF_CUSTOM_GUIDE_LAST_MODIFICATION.
        setSetting(context, SETTING_GRID_DISPLAY, style.value)
        PreferencesHelper.putLong(context, PREF_CUSTOM_GUIDE_LAST_MODIFICATION, System.currentTimeMillis())
    }

    @WorkerThread
    fun getGridStyle(context: Context): Style {
        // Only an exact "light" maps to LIGHT; "default", null or any other string gives DEFAULT.
        return when (getSetting(context, SETTING_GRID_DISPLAY)) {
            Style.LIGHT.value -> Style.LIGHT
            else -> Style.DEFAULT
        }
    }

    /**
     * @param provider
     */
    abstract fun getDetailIntent(context: Context, provider: SignupServiceCore?): Intent?

    /**
     * Return the intent for the given uri
     *
     * @param uri
     */
    abstract fun getUriIntent(context: Context, uri: Uri): Intent?

    abstract fun getSettingsIntent(context: Context): Intent?

    /**
     * @param key
     */
    abstract fun getSetting(context: Context, key: String): String?

    /**
     * Return the uuid of the installation
     */
    abstract fun getUuid(context: Context): String?

    /**
     * Save the setting
     *
     * @param context
     * @param key
     * @param value
     * @param notifyChange
     */
    abstract fun setSettingValue(context: Context, key: String, value: String?, notifyChange: Boolean = true)

    /**
     * Save the setting
     *
     * @param context
     * @param key
     * @param value
     */
    abstract fun setSetting(context: Context, key: String, value: String?)

    /**
     * Return default setting value
     *
     * @param key
     * @return
     */
    protected fun getDefaultValue(key: String): String? {
        // Implementations use this when no stored value exists, and keys not listed give null. For
        // example, "alertDelayEmail" yields "180" and "recordMarginAfter" yields "15".
        when (key) {
            SETTING_RECORD_AUTO,
            SETTING_RECORD_AUTO_ALERT,
            SETTING_RECORD_SMART,
            SETTING_OPTIN_MAIN,
            SETTING_OPTIN_PARTNER ->
                return "false"
            SETTING_ALERT_DELAY_DEVICE ->
                return SettingsManager.SETTING_ALERT_DELAY_DEVICE_DEFAULT
            SETTING_ALERT_DELAY_EMAIL ->
                return SettingsManager.SETTING_ALERT_DELAY_EMAIL_DEFAULT
            SETTING_RECORD_MARGIN_BEFORE ->
                return SettingsManager.SETTING_RECORD_MARGIN_BEFORE_DEFAULT
            SETTING_RECORD_MARGIN_AFTER ->
                return SettingsManager.SETTING_RECORD_MARGIN_AFTER_DEFAULT
            SETTING_CONNECT_PROVIDERID -> {
                return "-2"
            }
            SETTING_GRID_DISPLAY -> {
                return Style.DEFAULT.value
            }
            // An empty guide string makes hasTvGuide return false in DefaultSettingsManager.
            SETTING_TVGUIDE ->
                return ""
            // Returns null, the same result as an unknown key.
            SETTING_ADV_ID ->
                return null
            SETTING_CONNECT_FROM ->
                return "Unknown"
            else ->
                return null
        }
    }

    /**
     * Whether a TV guide is set
     */
    abstract fun hasTvGuide(context: Context): Boolean

    /**
     * Register the app listeners for the settings
     */
    @Suppress("UNUSED")
    fun addAccountListener(listener: AccountListener) {
        // Duplicate registrations are ignored, so one removeAccountListener call fully unregisters
        // a listener.
        if (!accountListeners.contains(listener)) {
            accountListeners.add(listener)
        }
    }

    /**
     * Checks if auth is required from the user in settings
     *
     * @param context
     * @return
     */
    abstract fun isAuthRequired(context: Context): Boolean

    @Suppress("unused")
    abstract fun onAppStart(context: Context)

    /**
     * Remove the app listeners for the settings
     */
    @Suppress("unused")
    fun removeAccountListener(listener: AccountListener) {
        accountListeners.remove(listener)
    }

    /**
     * Input of the login contract
     */
    @Suppress("unused")
    class ResultInput

    /**
     * Class contracting the login intent
     */
    abstract class ResultContract : ActivityResultContract<ResultInput, String?>()

    @Suppress("unused")
    enum class Style(val value: String) {
        /**
         * These strings are what setGridStyle stores and what getGridStyle compares against.
         */
        DEFAULT("default"), LIGHT("light")
    }

    interface AccountListener

    companion object {
        private var instance: SettingsManager? = null

        @JvmStatic
        fun getShared(): SettingsManager {
            if (instance == null) {
                // The first call needs Koin started with a SettingsManager binding. Later calls
                // return the held instance without asking Koin again.
                instance = GlobalContext.get().get<SettingsManager>()
            }
            return instance!!
        }

        /**
         * Send event to other activities
         *
         * @param context
         */
        fun sendChannelCountChange(context: Context, channelCount: Int) {
            val intent = Intent(ACTION_CUSTOM_GRID_CHANGE)
            intent.putExtra(EXTRA_CHANNEL_COUNT, channelCount)
            // LocalBroadcastManager delivers only inside this process, to receivers registered for
            // ACTION_CUSTOM_GRID_CHANGE, which read the count from EXTRA_CHANNEL_COUNT.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Setting keys
         */
        const val SETTING_CONNECT_PROVIDERID = "provider"

        /**
         * Private, so only this class can use it; getDefaultValue maps it to "Unknown".
         */
        private const val SETTING_CONNECT_FROM = "connectedFrom"

        const val SETTING_OPTIN_MAIN = "optinMain"
        const val SETTING_OPTIN_PARTNER = "optinPartner"

        /**
         * Defaults are strings because every setting is stored and returned as a string.
         */
        const val SETTING_ALERT_DELAY_DEVICE_DEFAULT = "10"
        const val SETTING_ALERT_DELAY_DEVICE = "alertDelayDevice"
        const val SETTING_ALERT_DELAY_EMAIL_DEFAULT = "180"
        const val SETTING_ALERT_DELAY_EMAIL = "alertDelayEmail"

        const val SETTING_RECORD_AUTO = "recordAuto"
        const val SETTING_RECORD_AUTO_ALERT = "recordAutoAlert"
        const val SETTING_RECORD_SMART = "recordSmart"
        const val SETTING_RECORD_MARGIN_BEFORE_DEFAULT = "15"
        const val SETTING_RECORD_MARGIN_BEFORE = "recordMarginBefore"
        const val SETTING_RECORD_MARGIN_AFTER_DEFAULT = "15"
        const val SETTING_RECORD_MARGIN_AFTER = "recordMarginAfter"

        const val SETTING_GRID_DISPLAY = "broadcastsGridDisplay"
        /**
         * In DefaultSettingsManager.setSettingValue, changing this setting clears stored guides
         * and sends the channel count broadcast.
         */
        const val SETTING_TVGUIDE = "tvguideElleria"
        private const val SETTING_ADV_ID = "advertisingIds"

        /**
         * Broadcast intent for the grid change
         */
        const val ACTION_CUSTOM_GRID_CHANGE = "action_custom_guid_change"
        const val EXTRA_CHANNEL_COUNT = "extra_channel_count"

        /**
         * Last modification for the custom grid
         */
        const val PREF_CUSTOM_GUIDE_LAST_MODIFICATION = "CUSTOM_GRID_LAST_MODIFICATION"
    }
}
