/*
 * Base for rewarded ads. It seals onResume, onPause and onDestroy so that each runs the GenericAd
 * step first and then an overridable hook that receives the ad's context. Subclasses override the
 * Ad hooks instead of the lifecycle methods.
 */
package tv.zenbetix.adsmanager.common.reward

import android.content.Context
import tv.zenbetix.adsmanager.common.GenericAd
import unnamed.RewardCallback

abstract class GenericReward(context: Context?) : GenericAd(context) {
    var rewardCallback: RewardCallback? = null

    final override fun onResume() {
        super.onResume()
        this.onResumeAd(this.context)
    }

    final override fun onPause() {
        super.onPause()
        this.onPauseAd(this.context)
    }

    final override fun onDestroy() {
        super.onDestroy()
        this.onDestroyAd(this.context)
    }

    open fun onResumeAd(context: Context?) {}

    open fun onPauseAd(context: Context?) {}

    open fun onDestroyAd(context: Context?) {}
}
