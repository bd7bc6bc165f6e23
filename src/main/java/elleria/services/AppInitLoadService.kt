/*
 * Retries app initialization in the background: each run loads once with an optional URL, and a
 * failed load on attempts 1 to 3 starts a new run with the attempt number plus one.
 */
package elleria.services

import android.content.Intent

import unnamed.AppInitLoader
import unnamed.IntentWorkService

class AppInitLoadService : IntentWorkService() {

    companion object {
        var isInitializing = false
    }

    override fun handleWork(intent: Intent) {
        // A missing extra counts as attempt 1, so failures on attempts 1, 2 and 3 each restart,
        // and a failure on attempt 4 stops.
        val attemp = intent.getIntExtra("extra_attemp", 1)
        val url = if (intent.hasExtra("extra_url")) intent.getStringExtra("extra_url") else null

        // On failure, start a new attempt until the third one has been passed
        if (!AppInitLoader.load(applicationContext, url) && attemp <= 3) {
            isInitializing = false
            AppInitLoader.start(applicationContext, url, attemp + 1)
        }
        isInitializing = false
    }

}
