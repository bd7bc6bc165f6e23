package tv.zenbetix.adsmanager.common.config

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAd

/**
 * createAd may return null. CascadeConfig skips aliases whose ad comes back null.
 */
interface AdConfig {
    /**
     * Return the type of this configuration
     */
    val configType: String

    /**
     * Create an instance of the underlying ad in a context and lifecycle.
     */
    fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd?
}
