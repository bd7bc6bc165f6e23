/*
 * Forwards the ON_PAUSE, ON_RESUME and ON_DESTROY annotated callbacks to the wrapped reward's
 * matching lifecycle methods.
 */
package tv.zenbetix.adsmanager.common.reward

import unnamed.aa
import unnamed.ab
import unnamed.am
import unnamed.u

class RewardCompanion(private val reward: GenericReward) : aa {
    @am(a = u.ON_PAUSE)
    fun onLifeCyclePause() {
        this.reward.onPause()
    }

    @am(a = u.ON_RESUME)
    fun onLifeCycleResume() {
        this.reward.onResume()
    }

    @am(a = u.ON_DESTROY)
    fun onLifeCycleDestroy(lifecycleOwner: ab) {
        this.reward.onDestroy()
        // Runs only after the reward has been destroyed.
        lifecycleOwner.d().b(this)
    }
}
