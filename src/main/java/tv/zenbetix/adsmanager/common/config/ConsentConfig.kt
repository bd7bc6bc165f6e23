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

    /** Called once by [tv.zenbetix.adsmanager.AdManager.init] with the consents known at start-up. */
    fun initialize(context: Context, userConsent: ConsentStatus, geolocConsent: ConsentStatus) {}

    /** Debug mode only: puts the provider back to its first state after [initialize]. */
    fun reset() {}

    /** The manager starts running ads. */
    fun load() {}

    /** The manager stops running ads; providers start their SDK here. */
    fun show() {}
}
