/*
 * Rewarded-ad base for DFP that pairs the GenericReward lifecycle hooks with an ad unit id.
 */
package tv.zenbetix.adsmanager.dfp

import android.content.Context
import tv.zenbetix.adsmanager.common.reward.GenericReward
import unnamed.DfpAdUnit

abstract class DfpAdObjectReward(context: Context?, internal val adUnitId: String) : GenericReward(context), DfpAdUnit
