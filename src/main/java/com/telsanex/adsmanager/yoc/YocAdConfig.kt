/*
 * Holds one parsed placement entry and turns it into an ad object: createAd maps the type string
 * to a banner or interstitial view, passing label and size only to banners, and returns null for
 * any other type.
 */
package com.telsanex.adsmanager.yoc

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.config.AdConfig

data class YocAdConfig(
    private val type: String,
    private val label: String,
    private val adUnitId: String,
    private val adSize: String
) : AdConfig {


    override val configType get() = type

    override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd? {
        // Matching is exact and case-sensitive, so "Banner" or an empty type yields null and no ad
        // is created.
        return when (type) {
            "banner" ->
                YocBannerView(
                    context,
                    lifecycleOwner,
                    label,
                    adUnitId,
                    adSize
                )
            "interstitial" ->
                YocInterstitialView(
                    context,
                    lifecycleOwner,
                    adUnitId
                )
            else -> null
        }
    }

    override fun toString(): String {
        return "YOC" +
                "\ntype:" + type +
                "\nadUnitId:" + adUnitId +
                "\nadSize:" + adSize
    }


}
