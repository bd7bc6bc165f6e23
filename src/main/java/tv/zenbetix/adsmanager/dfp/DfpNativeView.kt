/*
 * Native DFP ad that inflates a NativeContentAdView from the native_dfp layout when it is
 * constructed and loads through an AdLoader that accepts both app-install and content formats. All
 * three listeners receive this view. bindAd fills the inflated layout from a DfpNativeAd,
 * registers the headline, body and image views with the ad view, and attaches the underlying ad
 * last.
 */
package tv.zenbetix.adsmanager.dfp

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeContentAdView
import unnamed.DfpAppInstallAdListener
import unnamed.DfpContentAdListener
import unnamed.DfpNativeAd
import unnamed.DfpNativeAdListener
import unnamed.R

class DfpNativeView(context: Context?, adUnitId: String) : DfpAdObject(context, adUnitId) {
    private val tag = "TAG-${DfpNativeView::class.java.simpleName}"
    internal var nativeAdView: NativeContentAdView

    init {
        // Inflated with no parent, so nothing is attached yet. A layout root that is not a
        // NativeContentAdView throws ClassCastException here.
        nativeAdView = LayoutInflater.from(context)
            .inflate(R.layout.native_dfp, null) as NativeContentAdView
    }

    override fun load() {
        // The request uses createAdRequest, so test devices from the "dfp" provider apply here
        // too.
        AdLoader.Builder(this.context, adUnitId)
            .forAppInstallAd(DfpAppInstallAdListener(this))
            .forContentAd(DfpContentAdListener(this))
            .withAdListener(DfpNativeAdListener(this))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
            .loadAd(createAdRequest())
    }

    companion object {
        @JvmStatic
        fun bindAd(view: DfpNativeView, nativeAd: DfpNativeAd) {
            val headlineView = view.nativeAdView.findViewById<TextView>(R.id.native_title)
            headlineView.text = nativeAd.headline
            view.nativeAdView.headlineView = headlineView

            val bodyView = view.nativeAdView.findViewById<TextView>(R.id.native_body)
            // A null or empty body hides the view and skips registering it as bodyView. A bodyView
            // set by an earlier bind is left as it was.
            if (TextUtils.isEmpty(nativeAd.body)) {
                bodyView.visibility = View.GONE
            } else {
                bodyView.text = nativeAd.body
                view.nativeAdView.bodyView = bodyView
                bodyView.visibility = View.VISIBLE
            }

            val imageView = view.nativeAdView.findViewById<ImageView>(R.id.native_image)
            imageView.setImageDrawable(nativeAd.image)
            view.nativeAdView.imageView = imageView
            // Called after the asset views are registered so the ad is attached to a fully
            // populated view.
            view.nativeAdView.setNativeAd(nativeAd.ad)
        }
    }
}
