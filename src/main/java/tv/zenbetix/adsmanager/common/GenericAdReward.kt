package tv.zenbetix.adsmanager.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class GenericAdReward(context: Context, lifecycleOwner: LifecycleOwner) : GenericAdInterstitial(context, lifecycleOwner) {
    private var rewardListener: AdListener? = null

    override fun getListener() = rewardListener

    override fun setListener(listener: AdListener?) {
        // Only RewardCallback listeners are kept. A plain InterstitialCallback is stored as null
        // here.
        rewardListener = listener as? RewardCallback
    }

    interface RewardCallback : InterstitialCallback
}
