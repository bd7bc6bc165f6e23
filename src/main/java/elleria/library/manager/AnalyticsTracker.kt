/*
 * Routes analytics events and screen views to a tracker that the companion functions fetch from
 * Koin through the application context, and drops every call while tracking is off. The enabled
 * flag is read from preferences once and then kept in a per-instance cache, which
 * setAnalyticsEnabled overwrites. Subclasses do the actual delivery in sendEvent and sendScreen.
 * The companion helpers resolve string resources or format arguments, check the flag and then
 * forward to those two methods.
 */
package elleria.library.manager

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import org.koin.android.ext.android.get
import elleria.core.CoreConstants

/**
 * The constructor is protected, so instances come only from subclasses. The companion functions
 * expect one to be registered in Koin under this type.
 */
internal abstract class AnalyticsTracker @VisibleForTesting
protected constructor(private val application: Application,
                      private var debugMode: Boolean) {
    // Null means the preference has not been read yet; isAnalyticsEnabled fills it on first
    // access.
    private var analyticsEnabled: Boolean? = null

    val isAnalyticsEnabled: Boolean
        get() {
            // The preference is read only once. A later change to the stored value is not seen
            // unless setAnalyticsEnabled overwrites the cache.
            if ( null == analyticsEnabled)
                analyticsEnabled = Companion.isEnabled(application)
            return analyticsEnabled!!
        }

    protected abstract fun sendEvent(context: Context, labelEvent: String)

    protected abstract fun sendScreen(context: Context, screenName: String, title: String?)

    @VisibleForTesting
    protected open fun setAnalyticsEnabled(appContext: Context, enabled: Boolean) {
        // Only the in-memory cache changes here; nothing in this class writes the preference.
        analyticsEnabled = enabled
    }

    companion object {
        fun isEnabled(appContext: Context): Boolean {
            // Passes true as the fallback argument, so with no stored value tracking counts as
            // enabled.
            return PreferencesHelper.getBooleanResource(appContext, CoreConstants.ANALYTICS_ENABLED, true)
        }

        /**
         * Casting the application context to ComponentCallbacks lets the Koin extension resolve
         * the shared tracker instance.
         */
        fun setEnabled(appContext: Context, enabled: Boolean) {
            (appContext.applicationContext as ComponentCallbacks).get<AnalyticsTracker>().setAnalyticsEnabled(appContext, enabled)
        }

        fun trackEventById(context: Context, @StringRes resIdEventLabel: Int) {
            // The label is resolved even when tracking is off, because the check happens
            // afterwards inside trackEvent.
            trackEvent(context, context.applicationContext.getString(resIdEventLabel))
        }

        fun trackEventFormatted(context: Context, @StringRes resIdEventLabel: Int, vararg argsValues: Any?) {
            // Checking first avoids formatting the string while disabled; trackEvent then checks
            // the flag a second time.
            if ((context.applicationContext as ComponentCallbacks).get<AnalyticsTracker>().isAnalyticsEnabled) {
                trackEvent(context, context.applicationContext.getString(resIdEventLabel, *argsValues))
            }
        }

        fun trackEvent(context: Context, event: String) {
            val tracker: AnalyticsTracker =
                (context.applicationContext as ComponentCallbacks).get<AnalyticsTracker>()

            if (tracker.isAnalyticsEnabled) {
                tracker.sendEvent(context, event)
            }
        }

        fun trackScreenByResId(context: Context, @StringRes resIdScreenName: Int) {
            val tracker: AnalyticsTracker =
                (context.applicationContext as ComponentCallbacks).get<AnalyticsTracker>()
            if (tracker.isAnalyticsEnabled) {
                // Screens given by resource id or plain name are sent without a title; only
                // trackScreenWithTitle forwards one.
                tracker.sendScreen(context, context.applicationContext.getString(resIdScreenName), null)
            }
        }

        fun trackScreenFormatted(context: Context, @StringRes resIdScreenName: Int, vararg args: Any?) {
            val tracker: AnalyticsTracker =
                (context.applicationContext as ComponentCallbacks).get<AnalyticsTracker>()
            if (tracker.isAnalyticsEnabled) {
                tracker.sendScreen(context, context.applicationContext.getString(resIdScreenName, *args), null)
            }
        }

        fun trackScreen(context: Context, screenName: String) {
            val tracker: AnalyticsTracker =
                (context.applicationContext as ComponentCallbacks).get<AnalyticsTracker>()
            if (tracker.isAnalyticsEnabled) {
                tracker.sendScreen(context, screenName,null)
            }
        }

        fun trackScreenWithTitle(context: Context, screenName: String, s: String?) {

            val tracker: AnalyticsTracker =
                (context.applicationContext as ComponentCallbacks).get<AnalyticsTracker>()

            if (tracker.isAnalyticsEnabled) {
                tracker.sendScreen(context, screenName, s)
            }
        }

        @JvmStatic
        fun trackScreenById(context: Context, @StringRes resId: Int) {
            AnalyticsTracker.trackScreenByResId(context, resId)
        }
    }
}
