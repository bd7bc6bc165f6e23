package tv.zenbetix.adsmanager.common.config

import android.content.Context
import tv.zenbetix.adsmanager.consent.ConsentStatus

interface ConsentConfig : ConfigParser {
    fun onConsentChanged(
        context: Context?,
        userConsent: ConsentStatus,
        geolocConsentValue: ConsentStatus
    ) {
    }

    fun setConsent(consent: Boolean)

    /**
     * grantConsent and denyConsent both go through setConsent. The other hooks default to doing
     * nothing.
     */
    fun grantConsent() {
        setConsent(true)
    }

    fun denyConsent() {
        setConsent(false)
    }

    fun clearConsent() {}

    fun getPlacement(): String
}
