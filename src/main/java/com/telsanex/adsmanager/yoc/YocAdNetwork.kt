/*
 * Acts as the network-level entry point: parse reads four string fields of a JSON placement into a
 * YocAdConfig, setConsent records whether consent is granted, and show delegates to the base
 * before initialising MobileAds with the stored application when consent is on. Missing JSON keys
 * become empty strings through optString, so a placement without "type" later produces no ad.
 */
package com.telsanex.adsmanager.yoc

import android.app.Application
import android.content.Context
import com.google.android.gms.ads.MobileAds
import org.json.JSONObject
import tv.zenbetix.adsmanager.common.config.AdConfig
import tv.zenbetix.adsmanager.common.config.ConsentConfig
import tv.zenbetix.adsmanager.consent.ConsentStatus

class YocAdNetwork(private val application: Application, private val testMode: Boolean) : ConsentConfig {

    /**
     * Starts false, so show adds nothing until setConsent(true) has been called.
     */
    private var enabled = false
    private val networkName = "yoc"

    override fun getPlacement(): String {
        return networkName
    }

    override fun initialize(
        context: Context,
        consentStatus: ConsentStatus,
        advertiserIdConsentStatus: ConsentStatus
    ) {
        super.initialize(context, consentStatus, advertiserIdConsentStatus)
    }

    override fun parse(config: JSONObject): AdConfig  {
        val type = config.optString("type")
        val label = config.optString("label")
        val adUnitId = config.optString("adUnitId")
        val adSize = config.optString("adSize")

        return YocAdConfig(type, label, adUnitId, adSize)
    }

    override fun setConsent(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun reset() {
        super.reset()
    }

    override fun load() {
        super.load()
    }

    /**
     * The AdMob SDK is initialised after the base show() and again on every call to show(),
     * but only while consent is enabled.
     */
    override fun show() {
        super.show()

        // Initialize AdMob SDK
        if (enabled) {
            MobileAds.initialize(application)
        }
    }
}
