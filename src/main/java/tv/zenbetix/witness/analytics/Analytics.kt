package tv.zenbetix.witness.analytics

import android.content.Context
import tv.zenbetix.witness.common.context.ScreenContextSource

/**
 * An interface for tracking the common analytic events and screens.
 *
 * All Analytics implementations receive the [Context] from which they'll be
 * sending data through [attach].
 */
interface Analytics {

    /**
     * Indicates whether this analytics is enabled or not.
     *
     * @return `true` if this analytics is enabled; `false` if it is disabled
     */
    val isEnabled: Boolean

    /**
     * Returns an Analytics so setup can be chained; AbstractAnalytics and FirebaseImpl return the
     * same instance. Call it before tracking, because implementations read resources and the
     * context here.
     */
    fun attach(context: Context): Analytics

    /**
     * Fire a screen hit that can be tracked.
     *
     * @param ctx see [ScreenContextSource]
     */
    fun trackScreen(ctx: ScreenContextSource)

    /**
     * Fire an event that triggers when a user performs an action in the app.
     *
     * @param eventCategory category of the event
     * @param eventAction action of the event
     * @param eventLabel label of the event
     * @param value optional value of the event
     * @param ctx see [ScreenContextSource]
     */
    fun trackEvent(eventCategory: String, eventAction: String, eventLabel: String, value: String?, ctx: ScreenContextSource?)

}
