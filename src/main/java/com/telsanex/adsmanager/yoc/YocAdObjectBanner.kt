/*
 * Banner base that keeps a public ad unit id and a private label on top of GenericAdBanner.
 */
package com.telsanex.adsmanager.yoc

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAdBanner

abstract class YocAdObjectBanner(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val label: String,
    val adUnitId: String
) : GenericAdBanner(context, lifecycleOwner)
