/*
 * Abstract push-notification manager: subclasses supply the platform calls, while an instance and
 * segment lists held in the companion drive registration. install() must run first, because every
 * static helper goes through the lateinit instance and throws if it is unset. Subscribing or
 * unsubscribing records the segment state and re-evaluates registration: the device is registered
 * only when push is available and some known segment reports enabled, and is unregistered
 * otherwise. Most paths then ask AppConfig to refresh the push status.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import androidx.collection.ArrayMap
import com.telsanex.kotlin.extensions.isTelevision
import elleria.AppConfig

abstract class PushManager(private val application: Application) {
    protected abstract fun prepare()

    protected abstract fun initDevice(appContext: Context)

    protected abstract fun registerDevice(appContext: Context)

    protected abstract fun unregisterDevice(appContext: Context)

    protected abstract fun isSegmentEnabled(appContext: Context, segment: String): Boolean

    protected abstract fun setPushEnabled(appContext: Context, enabled: Boolean)

    protected fun isAnySegmentEnabled(appContext: Context): Boolean {
        // The implementation's isSegmentEnabled decides, not segmentStates; an empty list yields
        // false.
        if (segments.isNotEmpty()) {
            for (segment in segments) {
                if (isSegmentEnabled(appContext, segment)) {
                    return true
                }
            }
        }
        return false
    }

    protected open fun enableSegment(appContext: Context, segment: String, track: Boolean, refresh: Boolean) {
        segmentStates.put(segment, true)
        // A segment is added at most once, and disableSegment does not remove it, so it stays in
        // the scan after an unsubscribe.
        if (!segments.contains(segment)) segments.add(segment)
        if (refresh) refreshRegistration(appContext)
    }

    protected open fun disableSegment(appContext: Context, segment: String, track: Boolean, refresh: Boolean) {
        segmentStates.put(segment, false)
        if (refresh) refreshRegistration(appContext)
    }

    fun refreshRegistration(appContext: Context) {
        // This branch returns before AppConfig.refreshPushStatus, unlike the other two.
        if (!isPushAvailable(appContext)) {
            unregisterDevice(appContext)
            return
        } else if (isAnySegmentEnabled(appContext)) {
            registerDevice(appContext)
        } else {
            unregisterDevice(appContext)
        }
        AppConfig.refreshPushStatus()
    }

    companion object {
        private lateinit var pushManagerImpl: PushManager

        /**
         * Segment data lives in the companion, so every PushManager instance shares it.
         */
        private val segments = ArrayList<String>(2)

        private val segmentStates = ArrayMap<String, Boolean>()

        fun install(application: Application, pushManager: PushManager, initialPushEnabled: Boolean) {
            pushManagerImpl = pushManager

            pushManagerImpl.prepare()
            pushManagerImpl.initDevice(application)
            // Registration is evaluated before setPushEnabled applies the initial flag.
            pushManagerImpl.refreshRegistration(application)
            pushManagerImpl.setPushEnabled(application, initialPushEnabled)
        }

        // Push is not available on television devices.
        fun isPushAvailable(context: Context): Boolean {
            return !context.isTelevision()
        }

        fun isSegmentSubscribed(appContext: Context, segment: String): Boolean {
            // The status is refreshed before the implementation is asked about the segment.
            AppConfig.refreshPushStatus()
            return pushManagerImpl.isSegmentEnabled(appContext, segment)
        }

        fun setPushEnabled(appContext: Context, enable: Boolean) {
            pushManagerImpl.setPushEnabled(appContext, enable)
            AppConfig.refreshPushStatus()
        }

        fun subscribe(appContext: Context, segment: String) {
            // With refresh true on an available device, refreshRegistration already calls
            // AppConfig.refreshPushStatus, so the status is refreshed twice.
            pushManagerImpl.enableSegment(appContext, segment, true, true)
            AppConfig.refreshPushStatus()
        }

        fun unsubscribe(appContext: Context, segment: String) {
            pushManagerImpl.disableSegment(appContext, segment, true, true)
            AppConfig.refreshPushStatus()
        }
    }
}
