/*
 * Base preference screen, loaded from R.xml.settings, that handles clicks on known preference keys
 * and changes in the default shared preferences. It registers itself as a shared-preference
 * listener when the preferences are created and unregisters in onDestroy. onViewCreated fills the
 * cache, version and push-news entries, then rebuilds the version summary on each emission of the
 * view model's position LiveData. Tapping the version entry five times copies the advertising IDs
 * to the clipboard and starts a remote config fetch. Subclasses override onPreferenceTreeClick and
 * must call super to keep this handling.
 */
package elleria.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import at.tvmedia.R
import org.koin.android.ext.android.inject
import elleria.AppConfig
import elleria.library.databases.GuideDb
import elleria.library.manager.AppRatingManager
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.CacheCleaner
import elleria.library.manager.CrmTagManager
import elleria.library.manager.IntentFactory
import elleria.library.manager.PremiumManager
import elleria.library.manager.PushManager
import elleria.library.manager.RemoteConfigManager
import elleria.library.manager.SettingsManager
import elleria.ui.thirdlibraries.ThirdLibrariesActivity
import elleria.viewmodels.LibraryViewModel
import tv.zenbetix.library.LibraryConfig
import tv.zenbetix.library.utils.roundToDecimals
import tv.zenbetix.witness.WitnessAnalytics

abstract class BaseSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private val settingsManager: PremiumManager by inject()
    private val versionManager: AppRatingManager by inject()
    private val consentManager: RemoteConfigManager by inject()
    private val viewModel: LibraryViewModel by viewModels()

    /**
     * Counts taps on the version entry and goes back to 0 on the fifth one; it lives only as long
     * as this fragment instance.
     */
    private var clickCount = 0

    private fun onRefreshRequested(dataType: Int?) {
        // The emitted value is ignored; every emission just rebuilds the version summary.
        updateVersionSummary()
    }

    private fun updateVersionSummary() {
        val context = activity ?: return

        val pref: Preference? = findPreference(getString(R.string.pref_key_app_version))

        val premium = if (settingsManager.isPremium) {
            " - Premium (" + settingsManager.premiumLevelCode + ")"
        } else {
            ""
        }

        pref?.run {
            // For example, with version name 3.2, code 120, no premium and 17 launches, the
            // summary is "3.2 (120)  - 17".
            summary =
                LibraryConfig.getVersionName(context) + " (" + LibraryConfig.getVersionCode(
                    context
                ) + ") " + premium + " - " + versionManager.getLaunchCount()
            // The listener is set again on each refresh and replaces the earlier one rather than
            // adding to it.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                onVersionClicked(it)
            }

        }
    }

    private fun onVersionClicked(preference: Preference): Boolean {
        clickCount++
        if (clickCount >= 5) {
            clickCount = 0
            val s = StringBuilder()
            appendPreferencesDump(s)
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE)


            (clipboard as? ClipboardManager)?.run {
                setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name_final), s.toString()))
            }

            consentManager.fetchAndActivate()
        }
        return false
    }

    private fun updatePushNewsPreference() {
        val preference: Preference? = findPreference(getString(R.string.pref_key_push_news_no_persitent))
        (preference as? TwoStatePreference)?.isChecked =
            PushManager.isSegmentSubscribed(requireContext(), "is_optin_push_news")
    }

    private fun updateCacheSummary() {
        val activity = activity ?: return

        val preference: Preference? = findPreference(getString(R.string.pref_key_clean_data_cache))
        if (preference != null) {
            val size = CacheCleaner.getCacheSizeKb(activity.applicationContext)
            // The size is in KB; above 2048 it is shown in MB to two decimals, e.g. 3584 becomes
            // "3.5 Mo", while 2048 itself stays "2048 Ko".
            if (size > 2048) {
                preference.summary = getString(
                    R.string.pref_summary_clean_data_cache,
                    "${(size / 1024.0).roundToDecimals(2)} Mo"
                )
            } else {
                preference.summary =
                    getString(R.string.pref_summary_clean_data_cache, "$size Ko")
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)
        // Paired with unregisterListener in onDestroy, and both use the default shared preferences
        // of the activity.
        registerListener(activity, this)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key
        if (TextUtils.isEmpty(key)) {
            return super.onPreferenceTreeClick(preference)
        } else if (key == getString(R.string.pref_key_clean_data_cache)) {
            (requireActivity() as ActivitySettings).showSnackbar(getString(R.string.pref_confirm_cache_cleaned))

            CacheCleaner.clearCacheIfNeeded(requireContext(), false)

            val guideDb = GuideDb(requireContext())
            guideDb.clearGuides()

            updateCacheSummary()
        } else if (key == getString(R.string.pref_key_push_news_no_persitent)) {
            val context = requireContext().applicationContext

            // Get new state
            val newState = (preference as TwoStatePreference).isChecked
            // Subscribes to or unsubscribes from the same segment that updatePushNewsPreference
            // reads, so both stay in line.
            if (newState) {
                PushManager.subscribe(
                    context,
                    "is_optin_push_news"
                )
            } else {
                PushManager.unsubscribe(
                    context,
                    "is_optin_push_news"
                )
            }

            WitnessAnalytics.setPushState(
                enabled = newState,
                pushChannelId = ""
            )
        } else if (key == getString(R.string.pref_key_third_party_partners)) {
            startActivity(Intent(activity, ThirdLibrariesActivity::class.java))
        } else if (key == getString(R.string.pref_key_beta_program)) {
            // The beta page uses the release package name from AppConfig rather than the running
            // package.
            val packageName = AppConfig.getReleasePackagename()
            val playStoreBetaUri = Uri.parse("https://play.google.com/apps/testing/$packageName")
            // No intent when nothing can open the page.
            IntentFactory.createViewIntent(requireActivity(), playStoreBetaUri)?.let { startActivity(it) }

        }
        // Every branch falls through to here, so default preference handling still runs after each
        // action.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterListener(activity, this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Changes that arrive while the fragment is detached are ignored.
        val context = activity ?: return

        if (key == getString(R.string.pref_key_tracking)) {
            // Tracking defaults to on when the key is missing, and this one value switches
            // analytics, push and CRM tags together.
            val settingTracking =
                sharedPreferences.getBoolean(key, true)
            val applicationContext = context.applicationContext
            AnalyticsTracker.setEnabled(
                applicationContext,
                settingTracking
            )
            PushManager.setPushEnabled(
                applicationContext,
                settingTracking
            )
            CrmTagManager.refresh(applicationContext, settingTracking)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCacheSummary()
        updateVersionSummary()
        updatePushNewsPreference()

        // Add padding around the list.
        val paddingLR = resources.getDimensionPixelSize(R.dimen.settings_paddingLR)
        val paddingTB = resources.getDimensionPixelSize(R.dimen.settings_paddingTB)
        val listView: ListView? = view.findViewById<ListView>(android.R.id.list)

        listView?.run {
            clipToPadding = false
            setPadding(paddingLR, paddingTB, paddingLR, paddingTB)
        }

        viewModel.getPosition()
            .observe(viewLifecycleOwner) {
                onRefreshRequested(it)
            }
    }

    fun appendPreferencesDump(sb: StringBuilder) {
        // Each advertising ID is written as "key : value" followed by a blank line, in the map's
        // iteration order.
        for (entry in SettingsManager.getShared()
            .advertisingIds.entries) {
            sb.append(entry.key)
                .append(" : ")
                .append(entry.value)
                .append("\n\n")
        }
    }

    companion object {
        fun registerListener(
            context: Context?,
            listener: SharedPreferences.OnSharedPreferenceChangeListener
        ) {
            PreferenceManager
                .getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(listener)
        }

        fun unregisterListener(
            context: Context?,
            listener: SharedPreferences.OnSharedPreferenceChangeListener
        ) {
            PreferenceManager
                .getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
