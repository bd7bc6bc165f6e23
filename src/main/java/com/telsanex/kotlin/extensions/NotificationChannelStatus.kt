package com.telsanex.kotlin.extensions

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Outcome of checking a notification channel. NotificationSettingsHelper compares against
 * GLOBAL_DISABLED.
 */
enum class NotificationChannelStatus {
    /**
     * Whether the app-level setting as well as the channel setting both
     * indicate that this app should display notifications.
     */
    ENABLED,
    /**
     * The channel with the given ID does not exist.
     */
    CHANNEL_NOT_EXIST,
    /**
     * The channel setting indicates that this app should not display
     * notifications.
     */
    CHANNEL_DISABLED,
    /**
     * The channel setting indicates that this app should display
     * notifications, but the app-level setting does not.
     */
    GLOBAL_DISABLED,
}

/**
 * Status of the notification channel [channelId] for this app, app-level switch first: a disabled app
 * gives GLOBAL_DISABLED whatever the channel says. Before Android 8 there are no channels.
 */
fun NotificationManagerCompat.getNotificationChannelStatus(context: Context, channelId: String): NotificationChannelStatus {
    if (!areNotificationsEnabled()) return NotificationChannelStatus.GLOBAL_DISABLED
    if (!AndroidVersion.isAtLeastOreo()) return NotificationChannelStatus.ENABLED
    val channel = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .getNotificationChannel(channelId) ?: return NotificationChannelStatus.CHANNEL_NOT_EXIST
    return if (channel.importance == NotificationManager.IMPORTANCE_NONE) NotificationChannelStatus.CHANNEL_DISABLED
    else NotificationChannelStatus.ENABLED
}
