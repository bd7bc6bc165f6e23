/*
 * Holds one widget's parsed settings and builds the recommendation ad from them; the widget type
 * serves as the config type.
 */
package tv.zenbetix.adsmanager.outbrain

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.config.AdConfig

class OutbrainAdConfig(private val placementId: String,
                       private val widgetType: String,
                       private val displaySchema: String, // will be used to choose between different sub-layouts
                       private val listener: OutbrainClickHandler?): AdConfig {

    override fun createAd(context: Context,
                          lifecycleOwner: LifecycleOwner
    ): GenericAd? {
        // placementId becomes the ad's widget id. This path always creates an ad and never returns
        // null.
        return OutbrainAd(context, lifecycleOwner,
            placementId, displaySchema, listener)
    }

    override val configType: String get() {
        return widgetType
    }

    override fun toString(): String {
        // The click handler is left out of this description.
        return "Outbrain\nplacementId:$placementId\nwidgetType:$widgetType\ndisplaySchema:$displaySchema"
    }
}
