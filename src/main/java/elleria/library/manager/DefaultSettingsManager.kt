/*
 * Stores app settings as strings in preferences under "at.tvmedia.<key>", with an in-memory cache
 * in front and defaults from getDefaultValue when nothing is stored. On construction it moves
 * legacy guide preferences into that key format. setSettingValue clears the cache entry, then
 * writes or removes the preference. On a real change it stamps "updatedAt", and for the TV guide
 * key it clears stored guides, refreshes widgets and broadcasts the new channel count. The
 * account, bookmark, newsletter and intent members return fixed empty, null or constant values.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.get
import elleria.library.databases.GuideDb
import elleria.library.model.bridge.SignupServiceCore
import elleria.library.model.gson.program.ProgramLite
import elleria.widgets.library.WidgetUpdater
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class DefaultSettingsManager(application: Application) : SettingsManager(application) {
    /**
     * Holds only non-null values, since ConcurrentHashMap rejects null. A setting whose value
     * resolves to null is therefore looked up in preferences on every call.
     */
    private val settingsCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    /**
     * Resolved from Koin on first access rather than in the constructor.
     */
    private val bookmarksManager: BookmarksManager by lazy { application.get<BookmarksManager>() }
    private val newsletterManager: NewsletterSubscriptionsManager by lazy { application.get<NewsletterSubscriptionsManager>() }
    /**
     * Nothing in this class assigns it, so isConnected stays false.
     */
    private var connected = false
    private var uuid: String? = null

    init {
        // Move the legacy preferences to the setting keys
        migrateLegacyPrefs(application)
    }

    private fun migrateLegacyPrefs(context: Context) {
        // Runs only while the legacy guide key still exists. That key is removed at the end, so
        // once the removal is committed later constructions skip this block.
        if (PreferencesHelper.contains2(context, "pref_guidtv_v2")) {
            PreferencesHelper.deferCommits();
            // The key becomes "at.tvmedia.tvguideElleria", the same format getSetting reads.
            PreferencesHelper.putString2(context, String.format("at.tvmedia.%s", SETTING_TVGUIDE), PreferencesHelper.getString2(context, "pref_guidtv_v2"))
            // The legacy last-update Long is stored as its decimal string, which is the same form
            // setSettingValue writes for "updatedAt".
            PreferencesHelper.putString2(context, String.format("at.tvmedia.%s", "updatedAt"), PreferencesHelper.getLong(context, "pref_guidtv_lastupdate_v2").toString())
            PreferencesHelper.remove2(context, "mail")
            PreferencesHelper.remove2(context, "pass")
            PreferencesHelper.remove2(context, "passMD5")
            PreferencesHelper.remove2(context, "pref_connected_from")
            PreferencesHelper.remove2(context, "pref_guidtv_v2")
            PreferencesHelper.remove2(context, "pref_guidtv_lastupdate_v2")
            PreferencesHelper.commitPending()
        }
    }

    override suspend fun refreshPreference(key: String) {
    }

    override suspend fun updateProgram(program: ProgramLite) { }

    override val bookmarks: BookmarksManager
        get() = bookmarksManager

    override val isConnected: Boolean
        get() = connected

    override val homeFragment: Fragment?
        get() = null

    override fun getProviderId(context: Context): Int {
        // Matches the "-2" default that getDefaultValue gives for the provider setting.
        return -2
    }

    override val accountFragment: Fragment?
        get() = null

    override fun getDetailIntent(context: Context, provider: SignupServiceCore?): Intent? {
        return null
    }

    override fun getUriIntent(context: Context, uri: Uri): Intent? {
        return null
    }

    override fun getSettingsIntent(context: Context): Intent? {
        return null
    }

    override fun getSetting(context: Context, key: String): String? {
        // Load the key property from preference
        if (settingsCache.containsKey(key)) {
            // A cached entry is returned without reading preferences; only setSettingValue removes
            // entries.
            return settingsCache[key]
        }

        // Load from prefs
        val preferenceKey = String.format("at.tvmedia.%s", key)
        // A stored key wins even if its value is empty; the default applies only when the key is
        // absent. For example, "recordAuto" with no stored key resolves to "false", and that value
        // is then cached.
        val settingValue: String? = if (PreferencesHelper.contains2(context, preferenceKey)) {
            PreferencesHelper.getString2(context, preferenceKey)
        } else {
            // Return default
            getDefaultValue(key)
        }

        // Save the cache
        if (settingValue != null) {
            settingsCache[key] = settingValue
        }
        return settingValue
    }

    override fun getUuid(context: Context): String {
        if (uuid == null) {
            // The field keeps the value for later calls. A new random UUID is generated and saved
            // only when none is stored yet.
            uuid = PreferencesHelper.getString2(context.applicationContext, "uuid")
            if (uuid == null) {
                uuid = UUID.randomUUID().toString()
                PreferencesHelper.putString2(context.applicationContext, "uuid", uuid)
            }
        }
        return uuid!!
    }

    override fun hasTvGuide(context: Context): Boolean {
        // The default for the guide key is "", so an install with no stored guide reports false.
        return !getSetting(context, SettingsManager.SETTING_TVGUIDE).isNullOrEmpty()
    }

    /**
     * Save the setting
     *
     * @param context Application context
     * @param key     Key to load
     * @param value   New value
     */
    override fun setSettingValue(context: Context, key: String, value: String?, notifyChange: Boolean) {
        // We clean the cache
        settingsCache.remove(key)

        // We load the current value
        val preferenceKey = String.format("at.tvmedia.%s", key)
        // Read from preferences before writing, so the change check below compares the new value
        // against what was stored.
        val previousValue = PreferencesHelper.getString2(context, preferenceKey)

        // We reset the guide if we change the TV guide
        if (key == SettingsManager.SETTING_TVGUIDE) {
            // Erase cash from previous guide
            GuideDb(context).clearGuides()
        }

        // Save setting into prefs
        if (value != null) {
            PreferencesHelper.putString2(context, preferenceKey, value)
        } else {
            // A null value removes the key, so the next getSetting falls back to the default.
            PreferencesHelper.remove2(context, preferenceKey)
        }

        // Check value changes
        if (previousValue != value) {
            // We Update the last update field
            if (key != "updatedAt") {
                // This recursive call uses the default notifyChange. It goes no deeper because its
                // key is "updatedAt", and it also clears that key from the cache.
                setSettingValue(context, "updatedAt", System.currentTimeMillis().toString())
            }

            // Updates the grid widget
            if (key == SettingsManager.SETTING_TVGUIDE) {
                WidgetUpdater.refresh(context)

                // Notify the activity if an update occurred
                val channelCount = if (value.isNullOrBlank()) 0 else value.split(",").size
                // The count is the number of comma-separated parts. For example, "12,45,7" gives
                // 3, while null or blank gives 0.
                SettingsManager.sendChannelCountChange(context, channelCount)
            }
        }
    }

    override fun onAppStart(context: Context) {
    }

    /** bookmarks  */
    @WorkerThread
    override suspend fun getBookmarkList(): MutableList<BookmarksManager.Bookmark> {
        return ArrayList<BookmarksManager.Bookmark>()
    }

    override suspend fun getNewsletterSubscriptions(): MutableList<NewsletterSubscriptionsManager.NewsletterSubscription> {
        return ArrayList<NewsletterSubscriptionsManager.NewsletterSubscription>()
    }

    override fun isAuthRequired(context: Context): Boolean {
        return false
    }

    /**
     * Delegates with notifyChange left at its default of true.
     */
    override fun setSetting(context: Context, key: String, value: String?) {
        setSettingValue(context, key, value)
    }

    override val advertisingIds: HashMap<String, String>
        get() = hashMapOf()

    override suspend fun addRecord(program: ProgramLite) {
    }

    override suspend fun isOptedIn(context: Context): Boolean = true

    class LoginResultContract : ResultContract() {
        override fun createIntent(context: Context, input: ResultInput): Intent {
            return Intent()
        }

        @Suppress("USELESS_ELVIS")
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            val token: String? = null
            return token ?: null
        }
    }

    companion object {
    }
}
