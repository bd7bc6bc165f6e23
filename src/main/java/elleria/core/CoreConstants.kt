package elleria.core

import at.tvmedia.R

/**
 * Resource ids the shared code reads by role: the API projections, preference keys and screen names.
 */
object CoreConstants {
    /** Fields asked of the API for a channel */
    const val PROJECTION = R.string.proj_channel
    /** Fields asked of the API for a channel inside another object */
    const val PROJECTION_SIMPLE = R.string.proj_channel_simple
    /** Fields asked of the API for a programme; %s takes the channel projection */
    const val PROJ_PROGRAM_LITE = R.string.proj_programLite
    /** Preference key of the analytics switch: the settings' tracking switch */
    const val ANALYTICS_ENABLED = R.string.pref_key_tracking
    /** Screen name of a launch from a shortcut; %s takes the shortcut id */
    const val SHORTCUT_SCREEN_ID = R.string.screen_shortcut
}
