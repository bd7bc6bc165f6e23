/*
 * Defines the contract for an event sender and a companion that holds one process-wide
 * implementation. setup must run before sendEvent, sendEventWithParams or refresh, because those
 * read the lateinit field and would throw if it were unset. refresh runs init again on the same
 * implementation.
 */
package elleria.library.manager

import android.content.Context

abstract class CrmTagManager {
    abstract fun init(context: Context, forceAnalytics: Boolean)
    abstract fun sendEvent(crmKey: String, data: String?)
    /**
     * param [crmKey] key identifying the event
     * param [hashMap] parameters to send in event (key,value)
     */
    abstract fun sendEventWithParams(crmKey: String, hashMap: HashMap<String, String>)

    companion object {
        private lateinit var crmTagManager: CrmTagManager

        // Set only after init returns, so an init that throws leaves it false even though the
        // field is already assigned.
        var initialized: Boolean = false

        fun setup(appContext: Context, tagManagerImpl: CrmTagManager, forceAnalytics: Boolean) {
            crmTagManager = tagManagerImpl
            crmTagManager.init(appContext, forceAnalytics)
            initialized = true
        }

        // data defaults to null for callers that send only a key.
        fun sendEvent(crmKey: String, data: String? = null) = crmTagManager.sendEvent(crmKey, data)!!
        fun sendEventWithParams(crmKey: String, hashMap: HashMap<String, String>) = crmTagManager.sendEventWithParams(crmKey, hashMap)

        fun refresh(appContext: Context, forceAnalytics: Boolean) {
            crmTagManager.init(appContext, forceAnalytics)
        }
    }
}
