/*
 * Loads a full-screen ad through a VisxAdManager built with size 1x1 and opens it when isReady
 * finds a loaded ad. The adLoaded flag is shared between the tracker callbacks and isReady:
 * onUrlLoaded or onAdExpanded set it and notify the listener, onNavigate clears it and reports
 * failure, and isReady consumes it by opening the interstitial activity. So onLoad must run and a
 * success callback arrive before isReady can return true.
 */
package com.telsanex.adsmanager.yoc

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zendelia.visx.sdk.VisxAdManager
import com.zendelia.visx.sdk.util.AdSize
import com.zendelia.visx.sdk.view.category.ActionTracker
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

class YocInterstitialView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    adUnitId: String
) : YocAdObjectInter(context, lifecycleOwner, adUnitId) {

    private var adManager: VisxAdManager? = null
    /**
     * True only between a success callback and the next isReady or onNavigate, so each loaded ad
     * can be opened once.
     */
    private var adLoaded: Boolean = false
    /**
     * Built once from the class name of the constructor context and appended to log lines.
     */
    private var contextName: String = " context: " + context.javaClass.simpleName

    override fun onRelease() {
        AdManager.instance.logDebug("$TAG destroy " + contextName)
        adManager?.let {
            it.destroy()
        }
        adManager = null
    }

    override fun onLoad() {
        AdManager.instance.logDebug("$TAG load internal $contextName")

        val adTracker = object : ActionTracker {

            override fun onAdShown(visxAdView: VisxAdManager?) {
                AdManager.instance.logDebug("$TAG: onAdLoadingStarted")
            }

            override fun onUrlLoaded(visxAdManager: VisxAdManager, url: String?) {
                adLoaded = true
                listener?.onAdLoaded()
                AdManager.instance.logDebug("$TAG onAdResponseReceived $contextName $url")
            }

            override fun onNavigate(visxAdView: VisxAdManager?, url: String?, isRedirect: Boolean) {
                adLoaded = false
                AdManager.instance.logDebug("$TAG: fail $contextName message:$url")
                listener?.onAdFailed("onAdLoadingFailed:  $url")
            }

            override fun onAdExpanded(visxAdManager: VisxAdManager, url: String?) {
                // Notifies only if no earlier success callback has set the flag, so onAdExpanded
                // after onUrlLoaded does not report a second load.
                if (!adLoaded) {
                    adLoaded = true
                    listener?.onAdLoaded()
                }
                AdManager.instance.logDebug("$TAG: onAdLoadingFinished: $url")
            }

            override fun onAdClosed(visxAdManager: VisxAdManager?) {
                AdManager.instance.logDebug("$TAG: onAdRequestStarted")
            }

            override fun onAdClicked() {
                AdManager.instance.logDebug("$TAG: onAdClicked")
            }

            override fun onAdLeftApplication() {
                AdManager.instance.logDebug("$TAG: onAdLeftApplication")
            }

        }

        adManager = VisxAdManager.Builder()
            .setContext(context)
            .setAdUnitId(adUnitId)
            .setAdSize(AdSize.SIZE_1X1)
            .setBaseUrl("www.showguide.example")
            .setActionTracker(adTracker)
            .build()
    }


    override fun onPause() {
        AdManager.instance.logDebug("$TAG pause $contextName")
    }

    override fun onResume() {
        AdManager.instance.logDebug("$TAG resume $contextName")
    }

    override fun isReady(): Boolean {
        AdManager.instance.logDebug("$TAG show() $contextName")
        if (adLoaded) {
            // Cleared before opening so a second isReady call returns false until another success
            // callback arrives.
            adLoaded = false
            adManager?.openInterstitialActivity()
            (listener as? GenericAdInterstitial.AdLoadInterstitialCallback)?.apply { onAdStarted() }
            return true
        }
        return false
    }

    companion object {

        private const val TAG = "YocInterstitialView"
    }
}
