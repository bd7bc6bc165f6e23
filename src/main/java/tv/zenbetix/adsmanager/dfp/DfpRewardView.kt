/*
 * Rewarded video DFP ad. Construction initializes MobileAds, obtains the rewarded video instance
 * for the context and attaches a DfpRewardListener. load requests the ad unit through
 * DfpRequestFactory.
 */
package tv.zenbetix.adsmanager.dfp

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd
import unnamed.DfpRequestFactory
import unnamed.DfpRewardListener

class DfpRewardView(context: Context, adUnitId: String) : DfpAdObjectReward(context, adUnitId) {
    private val tag = "TAG-${DfpRewardView::class.java.simpleName}"
    private var rewardedVideoAd: RewardedVideoAd

	init {
		MobileAds.initialize(context)
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
		rewardedVideoAd.rewardedVideoAdListener = DfpRewardListener(this)
	}

    override fun load() {
        rewardedVideoAd.loadAd(
                adUnitId,
                DfpRequestFactory.create()
        )
    }

	/**
	 * Resume runs after the base hook, while pause and destroy run before it.
	 */
	override fun onResumeAd(context: Context?) {
		super.onResumeAd(context)
		rewardedVideoAd.resume(context)
	}

	override fun onDestroyAd(context: Context?) {
		rewardedVideoAd.destroy(context)
		super.onDestroyAd(context)
	}

	override fun onPauseAd(context: Context?) {
		rewardedVideoAd.pause(context)
		super.onPauseAd(context)
	}
}
