/*
 * Contract for tracking screens by name or by Activity, with a Context-taking step that yields a
 * Tracker and an enabled check.
 */
package tv.zenbetix.witness.tracking

import android.app.Activity
import android.content.Context

interface Tracker {

    fun withContext(context: Context) : Tracker

    fun trackScreen(screenName: String)

    fun trackActivity(activity: Activity)

    fun isEnabled(): Boolean

}
