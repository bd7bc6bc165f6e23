package com.telsanex.kotlin.extensions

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
