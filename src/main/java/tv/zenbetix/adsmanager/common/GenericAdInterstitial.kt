package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class GenericAdInterstitial(context: Context, lifecycleOwner: LifecycleOwner) : GenericAd(context, lifecycleOwner) {
    private var callback: AdListener? = null

    override fun getListener() = callback

    /**
     * Listeners that are not InterstitialCallback are stored as null, so getListener then returns
     * null.
     */
    override fun setListener(listener: AdListener?) {
        callback = listener as? InterstitialCallback
    }

    interface InterstitialCallback : AdListener {
        fun onAdClosed()

        override fun onAdLoaded(view: View?) {}

        /** A failure is reported to [onAdError] unless overridden. */
        override fun onAdFailed(error: String?) {
            onAdError(error)
        }

        /** The ad was clicked; [view] is the ad view when known. */
        fun onAdClicked(view: View?) {}

        /** The ad could not be loaded or shown. */
        fun onAdError(error: String?) {}
    }

    /** A callback also told when the ad starts showing. */
    interface AdLoadInterstitialCallback : InterstitialCallback {
        fun onAdStarted()
    }

    abstract fun isReady(): Boolean
}
