/*
 * Builds Intents that open the system screen where the user manages this app's notifications. The
 * screen is chosen by API level and, on Android 8+, by the channel argument and the app-level
 * switch. buildNotificationSettingsIntent is the entry point, and the other builders fill in the
 * extras each screen reads.
 */
package com.telsanex.kotlin.extensions

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationSettingsHelper {

    private fun buildAppNotificationIntent(context: Context): Intent {
        return Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

            // These extra keys are read by the Android 5–7 app notification screen, since
            // EXTRA_APP_PACKAGE only exists from Android 8.
            putExtra("app_package", context.packageName)
            putExtra("app_uid", context.applicationInfo.uid)
        }
    }

    /**
     * Called only from the Android 8+ branch below.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun buildChannelNotificationIntent(context: Context, channel: String): Intent {
        return Intent().apply {
            action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            putExtra(Settings.EXTRA_CHANNEL_ID, channel)
        }
    }

    fun buildAppDetailsIntent(context: Context): Intent {
        return Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The "package:" URI identifies which app's details screen to open.
            data = Uri.parse("package:" + context.packageName)
        }
    }

    /**
     * Create a new Intent to start the Notification Settings page for this app.
     */
    fun buildNotificationSettingsIntent(context: Context, channel: String? = null): Intent {
        return if (AndroidVersion.isAtLeastOreo()) { // Android 8+
            if (channel.isNotNullOrBlank()) {
                // When notifications are off for the whole app, a channel screen cannot turn them
                // back on, so the user is sent to the app screen instead. A missing channel is not
                // GLOBAL_DISABLED and still gets the channel Intent.
                if (NotificationManagerCompat.from(context)
                        .getNotificationChannelStatus(context, channel!!) == NotificationChannelStatus.GLOBAL_DISABLED) {
                    buildAppNotificationIntent(context)
                } else {
                    buildChannelNotificationIntent(context, channel)
                }
            } else {
                buildAppNotificationIntent(context)
            }
        } else if (AndroidVersion.isAtLeastLollipop()) { // Android 5-7
            buildAppNotificationIntent(context)
        } else { // Android < 5
            // Below Android 5 there is no notification settings action here, so the general app
            // details screen is opened.
            buildAppDetailsIntent(context)
        }
    }

}
