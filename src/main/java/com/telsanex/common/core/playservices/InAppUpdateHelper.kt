package com.telsanex.common.core.playservices

import android.content.Context
import android.content.IntentSender
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import androidx.preference.PreferenceManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.OnSuccessListener
import java.lang.ref.WeakReference

/**
 * Helper class to handle the in-app update for the app.
 */
object InAppUpdateHelper : LifecycleObserver {

    /**
     * Application context, so preferences and the update manager never hold the activity; the
     * activity itself is only held weakly.
     */
    private lateinit var appContext: Context

    private lateinit var refActivity: WeakReference<FragmentActivity>
    private var appUpdateManager: AppUpdateManager? = null
    private var inAppUpdateListener: InAppUpdateListener? = null

    /**
     * Default of 72 hours: 72 * 60 * 60 * 1000 = 259,200,000 ms between two flexible prompts.
     */
    private var updateIntervalMillis: Long = 72 * 60 * 60 * 1000L
    /**
     * Once the stored flexible prompt count reaches this value, checks switch to the immediate
     * flow.
     */
    private var forceUpdateThreshold: Int = 4
    private var requestCode: Int = 1458

    /**
     * Pass enabled = true to format the debug messages of [logIfEnabled]
     */
    private var loggingEnabled: Boolean = false

    // Listener to detect the working of flexible in-app update
    private val installStateListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            // State events that arrive after release() has cleared the manager are dropped.
            appUpdateManager?.let {
                when (state.installStatus()) {
                    InstallStatus.DOWNLOADED -> inAppUpdateListener?.onUpdateDownloaded(it)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Use this method to configure the in-app updates for the [Activity].
     *
     * @param activity the [Activity] which you will use the in-app update.
     * @param inAppUpdateListener listener to hook the update control and the result of the update process
     * @param updateIntervalMillis minimum time between two prompts of the flexible update
     * @param forceUpdateThreshold after which the flexible update will be converted into the immediate update
     * @param loggingEnabled pass enabled = true to format the debug messages
     */
    fun checkForUpdate(
        activity: FragmentActivity,
        inAppUpdateListener: InAppUpdateListener,
        updateIntervalMillis: Long = 72 * 60 * 60 * 1000L,
        forceUpdateThreshold: Int = 4,
        requestCode: Int = 1458,
        loggingEnabled: Boolean = false
    ) {
        // Must run before any check or release, since appContext and refActivity are lateinit. A
        // second call replaces the stored activity and listener; the singleton keeps only the
        // latest.
        this.appContext = activity.applicationContext
        this.refActivity = WeakReference(activity)
        this.inAppUpdateListener = inAppUpdateListener
        this.updateIntervalMillis = updateIntervalMillis
        this.forceUpdateThreshold = forceUpdateThreshold
        this.requestCode = requestCode
        this.loggingEnabled = loggingEnabled

        // Listen to the activity lifecycle
        activity.lifecycle.addObserver(this)

        // check for update to see if the immediate update or flexible update should be triggered
        activity.lifecycle.coroutineScope.launchWhenStarted {
            checkUpdate()
        }
    }

    /**
     * Runs when the configured activity's lifecycle is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun release() {
        // If no check has created a manager yet, the listener and activity reference are left as
        // they are.
        val current = refActivity.get()
        if (current != null && current.lifecycle.currentState != Lifecycle.State.DESTROYED) return
        appUpdateManager?.let {
            it.unregisterListener(installStateListener)
            inAppUpdateListener = null
            refActivity.clear()
        }

        appUpdateManager = null
    }

    private fun checkUpdate() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)

        logIfEnabled("checkUpdate()")
        // Each check replaces the stored manager; the success callback keeps its own reference, so
        // it still works after release() clears the field.
        appUpdateManager = AppUpdateManagerFactory.create(appContext)?.apply {
            appUpdateInfo.addOnSuccessListener(UpdateCheckListener(this, preferences))
        }
    }

    private class UpdateCheckListener(
        private val manager: AppUpdateManager,
        private val preferences: SharedPreferences
    ) : OnSuccessListener<AppUpdateInfo> {

        override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
            logIfEnabled("onSuccess")

            try {
                // read how often and when the flexible update was last offered
                val now = System.currentTimeMillis()
                // Number of flexible prompts already shown; 0 when never stored.
                val showAlertCount = preferences.getLong("update_in_app_flexible_show_count", 0)

                // When nothing is stored, default to exactly one interval ago, so the first check
                // already satisfies lastAsk + interval <= now.
                val lastAskForUpdate = preferences.getLong(
                    "update_in_app_flexible_last_ask", now - updateIntervalMillis
                )

                logIfEnabled(
                    "now: %s, count: %s, lastAsk: %s, diff: %s",
                    now,
                    showAlertCount,
                    lastAskForUpdate,
                    ((now - lastAskForUpdate) / 1000)
                )

                // An update started by the app is already in progress
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    logIfEnabled("update Availability:DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
                    // With the default threshold of 4, four recorded flexible prompts make count 4
                    // >= 4 and the update resumes as immediate.
                    if (showAlertCount >= forceUpdateThreshold) { // immediate updates mode
                        refActivity.get()?.let {
                            manager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                it,
                                requestCode
                            )
                            logIfEnabled("startUpdateFlowForResult AppUpdateType.IMMEDIATE")
                        }
                    } else { // in flexible updates mode download is ready
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            logIfEnabled("appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED")
                            inAppUpdateListener?.onUpdateDownloaded(manager)

                            // The listener is told on every check, but the count and timestamp
                            // advance at most once per interval.
                            if (lastAskForUpdate + updateIntervalMillis <= now) {
                                preferences.edit {
                                    putLong(
                                        "update_in_app_flexible_show_count",
                                        showAlertCount + 1
                                    )
                                    putLong(
                                        "update_in_app_flexible_last_ask",
                                        now
                                    )
                                }
                            }
                        } else { // in flexible updates mode download is not ready yet, add the listener
                            // The download is not finished, so wait for the DOWNLOADED state
                            // through the listener.
                            if (manager === appUpdateManager) {
                                manager.registerListener(installStateListener)
                            }
                        }
                    }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) { // An update is available
                    logIfEnabled("UpdateAvailability.UPDATE_AVAILABLE)")

                    // Without a listener the update proceeds as if shouldStartUpdate returned
                    // true.
                    var continueUpdate = true
                    inAppUpdateListener?.let {
                        continueUpdate = it.shouldStartUpdate(appUpdateInfo)
                    }

                    // Immediate when the threshold is reached or flexible is not allowed; if
                    // immediate is not allowed either, nothing starts on this check.
                    if (continueUpdate && (showAlertCount >= forceUpdateThreshold || !appUpdateInfo.isUpdateTypeAllowed(
                            AppUpdateType.FLEXIBLE
                        ))
                    ) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            refActivity.get()?.let {
                                logIfEnabled("force update immediate")
                                manager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    it,
                                    requestCode
                                )
                            }
                        }
                    } else {
                        refActivity.get()?.let {
                            // A false answer from the listener bypasses the interval and starts
                            // the flexible flow now, as the listener contract states.
                            if (!continueUpdate ||
                                lastAskForUpdate + updateIntervalMillis <= now
                            ) {
                                logIfEnabled("startUpdateFlowForResult AppUpdateType.FLEXIBLE")
                                // Registered before the flow starts, so a DOWNLOADED state
                                // reported during the flow reaches the listener.
                                manager.registerListener(installStateListener)
                                manager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.FLEXIBLE,
                                    it,
                                    requestCode
                                )

                                // increase the update prompt count and save the timestamp of update prompt
                                preferences.edit {
                                    // Recorded only when a flow was actually started; with no live
                                    // activity, neither the count nor the timestamp changes.
                                    putLong("update_in_app_flexible_show_count", showAlertCount + 1)
                                    putLong("update_in_app_flexible_last_ask", now)
                                }
                            }
                        }
                    }
                } else {
                    // No update available or in progress: reset both values, so the next update
                    // starts again in flexible mode with no waiting interval.
                    preferences.edit {
                        remove("update_in_app_flexible_show_count")
                        remove("update_in_app_flexible_last_ask")
                    }
                }
            } catch (e: IntentSender.SendIntentException) {
            }
        }
    }

    private fun logIfEnabled(message: String, vararg args: Any?) {
        if (loggingEnabled) {
            String.format(message, *args)
        }
    }

    /**
     * Listener to control the in-app update process.
     */
    interface InAppUpdateListener {
        /**
         * Called when an update is available, before the helper starts it.
         *
         * @param appUpdateInfo contains the information about the update
         * @return true to let the helper choose between the immediate and the flexible update,
         * false to start the flexible update right away.
         */
        fun shouldStartUpdate(appUpdateInfo: AppUpdateInfo): Boolean

        /**
         * Will be called on successful download of the update
         *
         * @param updateManager you can use this instance to complete or unregister the listener.
         */
        fun onUpdateDownloaded(updateManager: AppUpdateManager)
    }

}
