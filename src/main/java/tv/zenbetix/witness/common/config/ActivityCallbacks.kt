/*
 * Gives every ActivityLifecycleCallbacks and ComponentCallbacks2 method an empty body, so a single
 * object can be registered for both activity events and memory or configuration events.
 */
package tv.zenbetix.witness.common.config

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle

/**
 * Implemented as open class with empty callbacks so that subclasses only override the functions they need
 */
internal open class ActivityCallbacks: Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * level is one of the ComponentCallbacks2 TRIM_MEMORY_* constants; the default body ignores
     * it.
     */
    override fun onTrimMemory(level: Int) {}

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}
}
