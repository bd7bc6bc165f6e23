/*
 * Builds a VisxAdManager for one banner request in onLoad, wires its ActionTracker callbacks to
 * the listener, and wraps the delivered ad view in a centred RelativeLayout handed to onAdLoaded.
 * Either onUrlLoaded or onAdExpanded can publish, guarded by a per-load flag so the listener gets
 * one onAdLoaded per load, while onNavigate reports failure. The built manager is kept so onPause,
 * onResume and onRelease can forward to it.
 */
package com.telsanex.adsmanager.yoc

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.telsanex.kotlin.extensions.isNotNullOrBlank
import com.zendelia.visx.sdk.VisxAdManager
import com.zendelia.visx.sdk.util.AdSize
import com.zendelia.visx.sdk.view.category.ActionTracker
import kotlin.jvm.internal.Ref
import tv.zenbetix.adsmanager.AdManager

class YocBannerView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    label: String,
    adUnitId: String,
    adSize: String
) : YocAdObjectBanner(context, lifecycleOwner, label, adUnitId) {

    private var adManager: VisxAdManager? = null
    /**
     * Only the exact string "medium_rectangle" selects 300x250; anything else, including an empty
     * string, falls back to 320x50.
     */
    private val adSize: AdSize =
        if (adSize == "medium_rectangle") {
            AdSize.SIZE_300X250
        } else {
            AdSize.SIZE_320X50
        }

    override fun onRelease() {
        super.onRelease()
        AdManager.instance.logDebug("$TAG destroy()")
        adManager?.let {
            it.destroy()
        }
        adManager = null
    }

    override fun onLoad() {
        AdManager.instance.logDebug("$TAG load()")

        // Created fresh on every onLoad and captured by the tracker, so each load can publish once
        // even if both success callbacks fire.
        val attached = Ref.BooleanRef()

        // build interface
        val builder = VisxAdManager.Builder()
            .setContext(context)
            .setAdUnitId(adUnitId)

        // The container is only set when recyclerView is non-null; otherwise the builder is used
        // without one.
        recyclerView?.apply { builder.setAdContainer(this) }

        val adTracker = object : ActionTracker {

            override fun onAdShown(visxAdView: VisxAdManager?) {
                AdManager.instance.logDebug("$TAG: onAdLoadingStarted")
            }

            override fun onUrlLoaded(visxAdManager: VisxAdManager, url: String?) {
                // publish
                publishAd(attached, this@YocBannerView, visxAdManager)

                AdManager.instance.logDebug("$TAG: onAdResponseReceived: $url")
            }

            override fun onNavigate(visxAdView: VisxAdManager?, url: String?, isRedirect: Boolean) {
                AdManager.instance.logDebug("$TAG: onAdLoadingFailed: $url")

                // Every navigation callback is reported as a failure carrying the ad unit id and
                // URL, without touching the attached flag.
                listener?.onAdFailed("Failed loading ad: -> $adUnitId: $url ")
            }

            override fun onAdExpanded(visxAdManager: VisxAdManager, url: String?) {
                // publish
                publishAd(attached, this@YocBannerView, visxAdManager)

                AdManager.instance.logDebug("$TAG: onAdLoadingFinished: $url")
            }

            override fun onAdClosed(visxAdManager: VisxAdManager) {
                AdManager.instance.logDebug("$TAG: onAdRequestStarted")
            }

            override fun onAdClicked() {
                AdManager.instance.logDebug("$TAG: Ad was clicked")
            }

            override fun onAdLeftApplication() {
                AdManager.instance.logDebug("$TAG: Ad was clicked and left the application")
            }
        }

        val configuredBuilder = builder.setAdSize(adSize)
            .setBaseUrl("www.showguide.example")
            .setActionTracker(adTracker)

        // Copies each pair from the ad context's other context into a map; with no ad context an
        // empty map is passed instead.
        val params = getAdContext()?.let {
            hashMapOf<String, String>()
                .apply { it.getOtherContext()?.forEach { p -> put(p.first, p.second) } }
        }

        configuredBuilder.setParameters(params ?: HashMap())

        // Stored so the lifecycle overrides and onRelease can reach the manager created by this
        // load.
        adManager = configuredBuilder.build()

    }

    override fun onPause() {
        AdManager.instance.logDebug("$TAG pause() ${getAdContext()}")
        adManager?.pauseAd()
    }

    override fun onResume() {
        AdManager.instance.logDebug("$TAG resume()${getAdContext()}")
        adManager?.onResumeAd()
    }

    companion object {

        private const val TAG = "YocBannerView"

        private fun publishAd(
            attached: Ref.BooleanRef,
            view: YocBannerView,
            visxAdManager: VisxAdManager
        ) {

            // only attach the ad view once per load
            if (attached.element.not()) {
                // Set before attaching, so a second callback in the same load, e.g. onAdExpanded
                // after onUrlLoaded, finds true and returns.
                attached.element = true
                attachAdView(view, visxAdManager)
            }
        }

        private fun attachAdView(
            view: YocBannerView,
            visxAdManager: VisxAdManager
        ) {
            // detach the ad view from any previous parent
            val adView = visxAdManager.containerWrapper
            // The wrapper may still sit in an earlier layout; removing it first avoids adding one
            // view to two parents, which Android rejects with an exception.
            adView.parent?.let { (it as ViewGroup).removeView(adView) }

            view.getAdContext()?.getContentUrl()?.isNotNullOrBlank()

            // create layout and add view to center
            val relativeLayout =
                RelativeLayout(view.context).apply {
                    addView(adView)
                    (adView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                        // -1 is RelativeLayout.TRUE; the rule is only added if addView gave the
                        // wrapper RelativeLayout params, otherwise the cast yields null and it is
                        // skipped.
                        addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                    }
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                }

            // notify ad loaded
            view.listener?.onAdLoaded(relativeLayout)
        }
    }
}
