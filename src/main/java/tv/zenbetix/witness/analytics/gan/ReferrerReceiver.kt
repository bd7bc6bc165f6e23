/*
 * Handles an install referrer broadcast by parsing the referrer extra as a URL query. Any of the
 * six utm_* parameters it contains are stored in the private "REF" shared preferences. The same
 * intent is then passed to Google Analytics' CampaignTrackingReceiver. Intents that are null or
 * carry no extras return before either step.
 */
package tv.zenbetix.witness.analytics.gan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.analytics.CampaignTrackingReceiver
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class ReferrerReceiver : BroadcastReceiver() {
    private val utmKeys = arrayOf(
        "utm_campaign",
        "utm_source",
        "utm_medium",
        "utm_term",
        "utm_content",
        "utm_tag"
    )

    override fun onReceive(context: Context, intent: Intent?) {

        if (intent == null) return
        val extras = intent.extras ?: return

        var result = ""
        result = "$result${intent.toString()}"
        result = "$result${intent.action}"
        result = "$result${intent.dataString}"
        result = "$result${intent.getStringExtra("referrer")}"

        val extrasMessage = "EXTRAS  INSTALL RECEIVED : $extras"
        extras.keySet().forEach {
            val extraMessage = "extras : $it / ${extras[it]}"
        }

        val referrer = extras.getString("referrer")

        val referrerMessage = "REFERRER INSTALL RECEIVED : $referrer"

        try {
            // The emptiness check also rules out null, so referrer!! cannot throw here.
            if (!TextUtils.isEmpty(referrer)) {
                val parsedQuery = parseQuery(referrer!!)
                parsedQuery.keys.forEach {
                    val refMessage = "ref : $it / ${parsedQuery[it]}"
                }

                val prefs = context.getSharedPreferences("REF", Context.MODE_PRIVATE)
                prefs.edit().apply {
                    // Only the listed keys are written; a key absent from this query leaves any
                    // earlier stored value in place, and apply() commits asynchronously.
                    utmKeys.forEach {
                        parsedQuery[it]?.run {
                            putString(it, this)
                        }
                    }
                }.apply()
            }
        } catch (e: UnsupportedEncodingException) {
        } catch (e: IllegalArgumentException) {
        } finally {
            // Runs even when decoding throws, so the Google Analytics receiver sees every intent
            // that had extras.
            CampaignTrackingReceiver().onReceive(context, intent)
        }
    }

    companion object {
        /**
         * Splits on '&' and URL-decodes each side of the first '='. Pairs without '=' are skipped,
         * and a repeated key keeps its last value: "utm_source=a%20b&x&utm_source=c" gives
         * {utm_source=c}. A malformed escape such as "%zz" throws IllegalArgumentException.
         */
        fun parseQuery(query: String): MutableMap<String, String> {
            val result = mutableMapOf<String, String>()
            val pairs =
                query.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            for (pair in pairs) {
                val idx = pair.indexOf("=")
                if (idx > -1) {
                    val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
                    val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
                    result[key] = value
                }
            }
            return result
        }
    }
}
