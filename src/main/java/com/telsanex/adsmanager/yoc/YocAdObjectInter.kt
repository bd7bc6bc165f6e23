/*
 * Interstitial base that adds a public ad unit id on top of GenericAdInterstitial.
 */
package com.telsanex.adsmanager.yoc

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

abstract class YocAdObjectInter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    val adUnitId: String
) : GenericAdInterstitial(context, lifecycleOwner)
