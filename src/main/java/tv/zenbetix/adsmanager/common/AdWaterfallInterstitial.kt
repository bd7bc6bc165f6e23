/*
 * Runs a waterfall of full-screen ads in the order of aliasArray, using items to look up each
 * child. onLoad gives the current child listener4 and reloads it. On failure, listener4 destroys
 * that child, moves to the next alias and reloads it with the same listener. It reports onAdFailed
 * to the outer listener only when no alias is left. Reward, load and close events from the active
 * child are forwarded to the outer listener, cast to the callback type each one needs.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.common.config.AdContextSource

class AdWaterfallInterstitial(context: Context,
                              lifecycleOwner: LifecycleOwner,
                              private val aliasArray : ArrayList<String>,
                              private val items : HashMap<String, GenericAd>
                            ) : GenericAdReward(context, lifecycleOwner) {

    private var currentAlias: String? = aliasArray.first()
    override fun toString(): String {
        return aliasArray.toString()
    }

    private val listener4 : RewardCallback = object : RewardCallback {
        override fun onReward() {
            val l = listener as? RewardCallback
            l?.onReward()
        }
        override fun onAdFailed(error: String?) {
            AdManager.logError("AdWaterfall adLoadFailure for $currentAlias")
            // Read before destroy, because GenericAd.destroy sets the child's listener to null.
            val l = items[currentAlias]?.listener
            items[currentAlias]?.destroy()
            // Load next ad if exists
            currentAlias = aliasArray.getOrNull(aliasArray.indexOf(currentAlias) + 1)

            // For aliases [a, b], a failure of a yields index 1 and b is reloaded; a failure of b
            // yields index 2, which getOrNull turns into null.
            val next = currentAlias
            if (next != null) {
                val nextAd = items[next]
                if (nextAd != null) {
                    AdManager.logDebug("AdWaterfall load next $currentAlias")
                    nextAd.listener = l
                    nextAd.reload()
                }
            } else {
                AdManager.logError("AdWaterfall no next : call main callback failure")
                listener?.onAdFailed(error)
            }
        }

        override fun onAdLoaded(view: View?) {
            listener?.onAdLoaded(view)
        }

        override fun onAdClosed() {
            (listener as? InterstitialCallback)?.onAdClosed()
        }
    }

    /**
     * Pause and resume are not forwarded to the children here.
     */
    override fun onPause() {}

    override fun onResume() {}

    override fun setAdContext(adContext: AdContextSource) : GenericAd {
        items.values.forEach {
            it.setAdContext(adContext)
        }
        return super.setAdContext(adContext)
    }

    override fun setHandler(handler: AdHandler) : GenericAd {
        items.values.forEach {
            it.setHandler(handler)
        }
        return super.setHandler(handler)
    }

    override fun onRelease() {
        listener = null
        // With currentAlias null, onLoad skips its let block, and isReady looks up items[null] and
        // returns false.
        currentAlias = null
    }

    override fun onLoad() {
        currentAlias?.let {
            items[it]?.listener = listener4
            items[it]?.reload()
        }
    }

    override fun setPosition(position: Int) : GenericAd {
        items.values.forEach {
            it.setPosition(position)
        }
        return super.setPosition(position)
    }

    override fun isReady() : Boolean {
        // Only a current child that is a GenericAdInterstitial can report ready; any other type,
        // or no current child, gives false.
        return (items[currentAlias] as? GenericAdInterstitial)?.isReady() ?: false
    }
}
