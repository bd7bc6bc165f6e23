package tv.zenbetix.adsmanager.common

import android.content.Context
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
    }

    abstract fun isReady(): Boolean
}
