/*
 * Open ConnexionAlert subclass whose companion getErrorCode ignores the context and returns -2.
 */
package elleria.library.manager

import android.content.Context

open class BaseRatingManager : ConnexionAlert() {

    companion object {
        fun getErrorCode(context: Context): Int = -2
    }
}
