package tv.zenbetix.adsmanager.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class GenericAdReward(context: Context, lifecycleOwner: LifecycleOwner) : GenericAdInterstitial(context, lifecycleOwner) {
    private var rewardListener: AdListener? = null

    override fun getListener() = rewardListener

    override fun setListener(listener: AdListener?) {
        // Any InterstitialCallback is kept, so a caller that wants no reward still gets its
        // callbacks; other listeners are stored as null.
        rewardListener = listener as? InterstitialCallback
    }

    interface RewardCallback : InterstitialCallback {
        /** The user earned the reward; nothing by default. */
        fun onReward() {}
    }
}
