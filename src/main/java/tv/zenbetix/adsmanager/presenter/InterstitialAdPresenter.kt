/*
 * Builds interstitial ads through AdManager by alias and shows them by setting a listener and
 * calling reload, from a single shared object. Only the most recent interstitial is tracked,
 * through a weak reference, and each showAd call destroys the previous one before creating the
 * next. isAdReady reads that reference and rebuilds the ad when the caller's activity lifecycle
 * differs from the ad's. With reward handling on, the caller's listener is wrapped so that a load
 * is passed on only when the ad reports itself ready.
 */
package tv.zenbetix.adsmanager.presenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.common.GenericAdReward
import tv.zenbetix.adsmanager.common.config.AdContextSource

object InterstitialAdPresenter {

    /**
     * While this stays null, default calls skip createAd, loadInterstitial returns null and showAd
     * does nothing.
     */
    private var defaultAlias: String? = null
    /**
     * showAd never passes a position, so every created ad receives this value through setPosition.
     */
    private var defaultPosition: Int = -1

    private var defaultListener: GenericAdInterstitial.InterstitialCallback? = null
    private var defaultRewardEnabled = true
    private var maxRetries = 10

    /**
     * Weak, so the presenter does not keep an ad alive; once it is collected, isAdReady returns
     * false and showAd has nothing to destroy.
     */
    private var interstitialRef: WeakReference<GenericAdInterstitial>? = null

    /**
     * Returns null when AdManager is not running, when alias is null, or when the created ad is
     * not an interstitial.
     */
    private fun loadInterstitial(
        context: FragmentActivity,
        alias: String? = defaultAlias,
        adConfig: AdContextSource? = null,
        position: Int = defaultPosition
    ): GenericAdInterstitial? {
        val manager = AdManager
        if (!manager.isRunning()) {
            manager.logError("InterstitialPresenter AdsManager working in AdFree mode")
            return null
        }

        var generic: GenericAdInterstitial? = null
        val ad = alias?.let { manager.createAd(context, context, it) }
        // Position and context are applied to any created ad, whatever its type
        if (ad != null) {
            ad.setPosition(position);
            if (adConfig != null) {
                ad.setAdContext(adConfig)
            }
        }
        // A banner created for this alias still gets the position and context set above, but the
        // caller receives null.
        if (ad is GenericAdInterstitial) {
            generic = ad
        }

        return generic
    }

    /**
     * The listener is assigned before reload so callbacks from this load reach it.
     */
    private fun showInterstitial(interstitial: GenericAdInterstitial, listener: GenericAdInterstitial.InterstitialCallback?) {
        interstitial.listener = listener
        interstitial.reload();
    }

    fun showAd(
        activity: FragmentActivity,
        alias: String? = defaultAlias,
        adConfig: AdContextSource? = null,
        listener: GenericAdInterstitial.InterstitialCallback? = defaultListener,
        rewardEnabled: Boolean = defaultRewardEnabled,
    ) {
        // Tearing down the old ad first keeps at most one interstitial tracked and alive here.
        interstitialRef?.get()?.destroy()
        interstitialRef?.clear()

        val interstitial = loadInterstitial(activity, alias, adConfig)
        if (interstitial != null) {
            interstitialRef = WeakReference(interstitial);
            // rewardEnabled true wraps the listener in an InterstitialRewardListener; false hands
            // the caller's listener to the ad unchanged.
            val interstitialListener = if (rewardEnabled) {
                InterstitialRewardListener(interstitial, rewardEnabled, listener);
            } else {
                listener
            }
            showInterstitial(interstitial, interstitialListener);
        }
    }

    /**
     * Loads the interstitial of [alias] now. With [forceShow] it shows as soon as it is loaded;
     * otherwise a later [isAdReady] shows it.
     */
    fun loadAd(
        activity: FragmentActivity,
        alias: String? = defaultAlias,
        adConfig: AdContextSource? = null,
        listener: GenericAdInterstitial.InterstitialCallback? = defaultListener,
        forceShow: Boolean = false,
    ) = showAd(activity, alias, adConfig, listener, forceShow)

    /** Loads the interstitial of [alias] and shows it as soon as it is loaded. */
    fun show(
        activity: FragmentActivity,
        alias: String?,
        adConfig: AdContextSource?,
        listener: GenericAdInterstitial.InterstitialCallback?,
    ) = showAd(activity, alias, adConfig, listener)

    /**
     * Reports whether the tracked interstitial can be shown, replacing it first if it belongs to
     * another lifecycle.
     */
    fun isAdReady(
        activity: FragmentActivity,
        alias: String? = defaultAlias,
        adConfig: AdContextSource? = null,
        listener: GenericAdInterstitial.InterstitialCallback? = defaultListener,
    ): Boolean {
        val interstitial = interstitialRef?.get()
        if (interstitial != null) {
            // After an activity is recreated, the lifecycles differ, so a new ad bound to the new
            // activity replaces the old one and starts loading.
            if (interstitial.getLifecycle() != activity.lifecycle) {
                showAd(activity, alias, adConfig, listener, false);
            }
            // The reference is read again because showAd may have replaced it; if the new load
            // returned null, the cleared reference yields false.
            return interstitialRef?.get()?.isReady() ?: false;
        }
        return false;
    }

    private class InterstitialRewardListener(private val interstitial: GenericAdInterstitial, private val rewardEnabled: Boolean, private val listener: GenericAdInterstitial.InterstitialCallback?) : GenericAdReward.RewardCallback {

        override fun onAdFailed(error: String?) {
            listener?.onAdFailed(error);
        }

        override fun onAdLoaded(view: View?) {
            // A load whose ad is not ready is reported to the caller as a failure.
            if (interstitial.isReady()) {
                listener?.onAdLoaded(view);
            } else {
                listener?.onAdFailed("ad can not be showed");
            }
        }

        override fun onAdClosed() {
            listener?.onAdClosed();
        }
    }

}
