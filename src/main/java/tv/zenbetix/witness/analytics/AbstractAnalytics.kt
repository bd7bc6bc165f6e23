package tv.zenbetix.witness.analytics

import android.content.Context

/**
 * Base [Analytics] implementation that reads its enabled state from a boolean resource.
 *
 * This template can be used to create an [Analytics] adapter with virtually no heavy lifting
 * required. For simple implementations of this interface, consider extending this class.
 */
abstract class AbstractAnalytics : Analytics {

    /**
     * Set only by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * ID of the boolean resource that tells whether this analytics is enabled.
     *
     * @return the enabled flag resource ID
     */
    abstract val enabledResId: Int

    /**
     * Stays true until attach reads the resource, so an unattached instance reports enabled.
     */
    private var enabled: Boolean = true

    override fun attach(context: Context): Analytics = this.apply {
            this.context = context
            // Reads enabledResId here, so subclasses must have it initialized by the time attach
            // runs.
            this.enabled = context.resources.getBoolean(enabledResId)
        }

    /**
     * Indicates whether this analytics is enabled or not, as read from [enabledResId] on [attach].
     *
     * @return `true` if this analytics is enabled; `false` if it is disabled
     */
    override val isEnabled: Boolean
        get() = enabled
}
