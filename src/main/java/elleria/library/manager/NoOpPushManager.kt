/*
 * PushManager that does nothing: every hook is empty and isSegmentEnabled returns false, so
 * refreshRegistration on an available device always takes the unregister branch, itself a no-op.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context

class NoOpPushManager(application: Application) : PushManager(application) {
    override fun prepare() {
    }

    override fun initDevice(appContext: Context) {
    }

    override fun registerDevice(appContext: Context) {
    }

    override fun unregisterDevice(appContext: Context) {
    }

    override fun isSegmentEnabled(appContext: Context, segment: String): Boolean {
        return false
    }

    override fun setPushEnabled(appContext: Context, enabled: Boolean) {
    }

    companion object {
    }
}
