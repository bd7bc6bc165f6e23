/*
 * Uploads the user's custom guide channel list as a JSON body with a "channels" property. A failed
 * upload first goes to AccountManager's error handling. If attempts remain and the user is still
 * logged in, it then starts another run with the same channels and the next attempt number.
 */
package elleria.services

import android.content.Intent
import android.text.TextUtils

import elleria.App

import unnamed.API
import unnamed.AccountManager
import unnamed.ContentType
import unnamed.CustomGuideSyncStarter
import unnamed.HttpBody
import unnamed.IntentWorkService
import unnamed.JsonNode

class SendCustomGuideSyncService : IntentWorkService() {
    override fun handleWork(intent: Intent) {

        val faavoriteForSyncAccountManager = AccountManager.getUser(applicationContext)
        var channels = intent.getStringExtra("extra_custom_guide")
        val attemp = intent.getIntExtra("extra_attemp", 1)

        val channelsBody = JsonNode()
        // An empty extra becomes null before it is added to the body. Retries pass on this null
        // value, not the empty string.
        if (TextUtils.isEmpty(channels)) channels = null
        channelsBody.addProperty("channels", channels)


        val body = HttpBody.create(ContentType.parse("application/json; charset=utf-8"), channelsBody.toString())

        // The authorization comes from the user read at the start of this run, not from any user
        // read later.
        val call = (application as App).apiManager.apiUser.putCustomGuide(API.getAuthorization(faavoriteForSyncAccountManager, false), body)

        val responseUpdateUrl = API.performRequest(applicationContext, call)

        // Retry while the user is still logged and fewer than 5 attempts were made
        if (!responseUpdateUrl.success && attemp < 5) {
            AccountManager.handleError(responseUpdateUrl.error, applicationContext)

            // The user is read again after handleError, so a retry depends on the login state that
            // the error handling leaves behind.
            val faavoriteForSyncAccountManager2 = AccountManager.getUser(applicationContext)
            if (faavoriteForSyncAccountManager2.isLogged()) {
                // Attempts 1 to 4 can retry, so at most five uploads run in total.
                CustomGuideSyncStarter.start(applicationContext, channels, attemp + 1)
            }
        }

    }
}
