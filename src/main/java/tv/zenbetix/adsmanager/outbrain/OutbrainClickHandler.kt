/*
 * Callback that opens the URL of a clicked recommendation or disclosure.
 */
package tv.zenbetix.adsmanager.outbrain

import android.content.Context

fun interface OutbrainClickHandler {
    fun openUrl(context: Context, url: String)
}
