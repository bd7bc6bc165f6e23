/*
 * Works out a utm-style query string, always starting with "?", that says where the current visit
 * came from, and keeps it in state the implementer holds in isRecheckNeeded, lastCheck and
 * campaign. resolveCampaign expires the stored campaign after 30 idle minutes and returns it
 * unchanged unless a recheck is due. Otherwise it classifies the activity referrer by scheme and
 * host, using getCampaignFromReferrer for referrers that carry utm parameters.
 */
package tv.zenbetix.witness.analytics

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.core.app.ActivityCompat
import java.util.concurrent.TimeUnit
import tv.zenbetix.witness.WitnessAnalytics

/**
 * Resolves the utm campaign of the current visit from the referrer of the activity.
 */
interface ReferrerTracker {

    companion object {

        /**
         * Resolves to "?utm_medium=none&utm_source=direct" and is used when there is no activity
         * or no referrer, or when the referrer is this app itself.
         */
        val DIRECT_CAMPAIGN: String = String.format("?%s=%s&%s=%s", "utm_medium", "none", "utm_source", "direct")
    }

    /**
     * When true, the next resolveCampaign reads the referrer even if a campaign is known, and that
     * call resets the flag to false.
     */
    var isRecheckNeeded: Boolean
    var lastCheck: Long
    var campaign: String?

    fun getCampaignFromReferrer(referrer: Uri, ifNotFound: () -> String): String {
        val source = referrer.getQueryParameter("utm_source")
        val medium = referrer.getQueryParameter("utm_medium")
        val campaign = referrer.getQueryParameter("utm_campaign")
        val query = if (source.isNullOrEmpty() || medium.isNullOrEmpty()) {
            ifNotFound()
        } else {
            var sourceQuery = String.format("?%s=%s&%s=%s", "utm_medium", medium, "utm_source", source)
            if (!campaign.isNullOrEmpty()) {
                sourceQuery += "&utm_campaign=$campaign"
            }
            sourceQuery
        }
        return query
    }

    fun resolveCampaign(context: Context): String? {

        val log: (message: String) -> Unit = {
            if (WitnessAnalytics.isDebugMode()) {
                // the message is only assembled, nothing is emitted
                val line = it + " : campaign:" + campaign
            }
        }
        val currentCheck = System.currentTimeMillis()
        // lastCheck is refreshed on every call, so the campaign is dropped only after a gap of
        // more than 30 minutes between calls. A starting lastCheck of 0 clears it on the first
        // call.
        if (currentCheck - lastCheck > TimeUnit.MINUTES.toMillis(30)) {
            campaign = null
        }
        lastCheck = currentCheck

        if (campaign != null && !isRecheckNeeded) {
            log("knowed campaign, no recheck")
            return campaign
        }

        when (context) {

            // Without an activity there is no referrer to read, so the visit counts as direct and
            // no recheck is left pending.
            !is Activity -> {
                campaign = DIRECT_CAMPAIGN
                isRecheckNeeded = false
                log("context is not an activity")
                return DIRECT_CAMPAIGN
            }

            is Activity ->
                when {
                    // After the early return above, this condition always holds here. Clearing the
                    // flag first means an empty lookup still ends the recheck.
                    campaign == null || isRecheckNeeded -> {
                        isRecheckNeeded = false
                        val referrer = ActivityCompat.getReferrer(context)
                        // A missing referrer sets the direct campaign only when nothing is known
                        // yet, and a known campaign is kept.
                        if (referrer == null) {
                            when {
                                campaign == null -> {
                                    campaign = DIRECT_CAMPAIGN
                                    log("referrer null, first check")
                                }
                                else -> {
                                    log("referrer not null, campaign knowed")
                                }
                            }
                            return campaign
                        }
                        val newCampaign: String? = when {
                            referrer.scheme == "android-app" ->
                                when (referrer.authority) {
                                    "com.google.appcrawler" -> {
                                        // Crawler visit, don't change campaign
                                        null
                                    }
                                    "com.google.android.googlequicksearchbox" -> {
                                        String.format("?%s=%s&%s=%s", "utm_medium", "organic", "utm_source", "google_app")
                                    }
                                    context.packageName ->
                                        // referrer is this package -> DIRECT
                                        DIRECT_CAMPAIGN
                                    else ->
                                        String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", referrer.authority)
                                }

                            referrer.scheme?.startsWith("http", true) == true ->
                                referrer.host?.let {
                                    when {
                                        it.startsWith("www.google.") ->
                                            String.format("?%s=%s&%s=%s", "utm_medium", "organic", "utm_source", "google")
                                        else ->
                                            String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", referrer.host)
                                    }
                                }

                            else ->
                                getCampaignFromReferrer(referrer) {
                                    // Reached only for other schemes that lack utm_source or
                                    // utm_medium. The whole referrer becomes the source, cut to
                                    // its first 255 characters.
                                    val referrerAsString = referrer.toString()
                                    val truncatedReferrer =
                                            if (referrerAsString.length > 255)
                                                referrerAsString.substring(0, 255)
                                            else
                                                referrerAsString
                                    String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", truncatedReferrer)
                                }
                        }
                        // A null newCampaign, from the crawler authority or a missing host, leaves
                        // the stored campaign as it is, and that campaign may still be null.
                        newCampaign?.let {
                            when {
                                campaign == null -> {
                                    campaign = it
                                    log("referrer not null, first check referrer (referrer:" + referrer)
                                    return it
                                }
                                else -> {
                                    // A known campaign is replaced only when the referrer's own
                                    // query has both utm_source and utm_medium. The value stored
                                    // is the newCampaign computed above.
                                    val source = referrer.getQueryParameter("utm_source")
                                    val medium = referrer.getQueryParameter("utm_medium")
                                    if (source.isNullOrEmpty() || medium.isNullOrEmpty()) {
                                        log("referrer not null, current campaign keeped referrer:" + referrer)
                                    } else {
                                        if (campaign != it) {
                                            campaign = it
                                            log("referrer not null, current campaign overrided")
                                        } else {
                                            log("referrer not null, current campaign keeped (because is same)")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        }
        // Reached when a recheck kept or replaced a known campaign or found nothing new. Callers
        // then get the stored campaign.
        return campaign
    }

}
