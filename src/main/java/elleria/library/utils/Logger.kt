package elleria.library.utils

import android.util.Log

/**
 * Verbose trace of the list screens' life cycle (pause/resume of their ads).
 */
object Logger {

    private const val TAG = "TeleGuide"

    @JvmStatic
    fun logV(message: String) {
        Log.v(TAG, message)
    }
}
