/*
 * Extends the shared settings screen with one key: tapping the consent preference opens the
 * OneTrust preference center, after which the click still goes through the base class handling.
 */
package elleria.ui.settings

import androidx.preference.Preference
import at.tvmedia.R
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.koin.android.ext.android.inject

class SettingsFragment : BaseSettingsFragment() {

    private val oneTrustSdk: OTPublishersHeadlessSDK by inject()

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            getString(R.string.pref_key_consent) -> {
                oneTrustSdk.showPreferenceCenterUI(requireActivity())
            }
        }
        return super.onPreferenceTreeClick(preference)
    }
}
