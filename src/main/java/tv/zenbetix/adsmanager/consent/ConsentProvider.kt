/*
 * Contract for reading the user's general and geolocation consent states.
 */
package tv.zenbetix.adsmanager.consent

interface ConsentProvider {
    fun getUserConsent(): ConsentStatus
    fun getGeolocConsent(): ConsentStatus
}
