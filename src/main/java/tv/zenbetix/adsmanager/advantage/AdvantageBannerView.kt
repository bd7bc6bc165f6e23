/*
 * Adapts an Advantage SDK view as a banner ad. load attaches a banner event handler and then
 * requests a banner, and pause, resume and destroy are mirrored onto the SDK view.
 */
package tv.zenbetix.adsmanager.advantage

import android.content.Context
import unnamed.AdvantageActivityState
import unnamed.AdvantageBannerEventHandler
import unnamed.AdvantageSdkView

class AdvantageBannerView(context: Context, internal var adView: AdvantageSdkView?) : AdvantageAdProvider.AdvantageAdObject(context) {
    private var pendingRunnable: Runnable? = null

    override fun load() {
        this.adView?.setEventHandler(AdvantageBannerEventHandler(this))
        this.adView?.loadBannerAd()
    }

    /**
     * Marks the view paused after the base pause, then drops any queued runnable.
     */
    override fun onPause() {
        super.onPause()
        this.adView?.setActivityState(AdvantageActivityState.PAUSE)
        removePendingCallback()
    }

    /**
     * Sets RESUME before the base resume, the reverse of the pause order.
     */
    override fun onResume() {
        this.adView?.setActivityState(AdvantageActivityState.RESUME)
        super.onResume()
    }

    /**
     * Callbacks are removed while adView is still set, because removePendingCallback goes through
     * adView. After it is nulled, every adView call here becomes a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        removePendingCallback()
        this.adView?.destroy()
        this.adView = null
    }

    private fun removePendingCallback() {
        this.pendingRunnable?.let {
            this.adView?.removeCallbacks(it)
        }
    }
}
