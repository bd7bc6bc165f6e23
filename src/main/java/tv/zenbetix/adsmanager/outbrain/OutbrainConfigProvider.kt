/*
 * Parses recommendation ad configs from JSON and registers the SDK with the given key when ads are
 * shown. parse attaches the same click handler to every config it creates. reset turns on the
 * SDK's test recommendations and test mode after the default reset.
 */
package tv.zenbetix.adsmanager.outbrain

import android.content.Context
import android.util.Log

import com.fentario.OBSDK.Outbrain

import org.json.JSONObject

import tv.zenbetix.adsmanager.common.config.AdConfig
import tv.zenbetix.adsmanager.common.config.ConsentConfig
import tv.zenbetix.adsmanager.consent.ConsentStatus

class OutbrainConfigProvider(private val context: Context,
                             private val outbrainKey: String,
                             private val clickHandler: OutbrainClickHandler?
    ) : ConsentConfig{

    private var consentGiven = false

    private val sdkName = "outbrain"
    private val defaultDisplaySchema = "row"

    private val recommendationsEnabled = true

    override fun initialize(
        context: Context,
        userConsent: ConsentStatus,
        geolocConsentValue: ConsentStatus
    ) {
        super.initialize(context, userConsent, geolocConsentValue)
    }

    override fun parse(config: JSONObject): AdConfig {
        // Missing keys fall back to an empty widget id, the type "banner" and the schema "row".
        val placementId = config.optString("widgetId", "")
        val widgetType = config.optString("type", "banner")
        val displaySchema = config.optString("displaySchema", defaultDisplaySchema)

        return OutbrainAdConfig(placementId, widgetType, displaySchema, clickHandler)
    }

    override fun reset() {
        super.reset()
        Outbrain.setTestRecommendations(true)
        Outbrain.setTestMode(true)
    }

    override fun getPlacement() = sdkName

    override fun setConsent(consent: Boolean) {
        consentGiven = consent
    }
    override fun load() {
        super.load()
    }
    override fun show() {
        super.show()
        // Registration happens only while the SDK is unregistered, so repeated show calls register
        // once. Only OutbrainException is caught; it is logged under the "outbrain" tag, and show
        // returns normally.
        if (!Outbrain.isRegistered()) {
            try{
                Outbrain.register(context, outbrainKey)
            } catch (exception: com.fentario.OBSDK.OutbrainException) {
                // registration failures are logged
                Log.e(sdkName, "Outbrain registration failed", exception)
            }
        }
    }

    companion object
}
