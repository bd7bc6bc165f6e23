/*
 * Owns one banner view and drives its loading for a placement. loadAd starts a load only while
 * nothing is loaded and outside the failure cooldown, and it reports state to the optional
 * listener. The ad callbacks update loaded, refreshPending and lastShownTime, which later loadAd
 * calls read. After release, loadAd returns at once.
 */
package elleria.library.ads

import android.content.ComponentCallbacks
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import org.koin.android.ext.android.get
import elleria.library.manager.PremiumManager
import elleria.library.utils.UiUtils
import elleria.ui.view.BannerPlaceholderView
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * The cooldown after a failed load, in seconds. loadAd multiplies it by 1000 to compare it with
 * milliseconds.
 */
const val NBR_OF_SEC_TO_IGNORE_BETWEEN_CONSECUTIVE_CALLS = 7

class BannerController(activity: Context, bannerConfiguration: BannerConfiguration, private val tag: Any?) {
    /**
     * Resolved through Koin from the application context on first use, which is the first log line
     * in loadAd.
     */
    private val managerLazy: PremiumManager by lazy {
        (activity.applicationContext as ComponentCallbacks).get<PremiumManager>()
    }
    private fun getManager(): PremiumManager {
        return managerLazy
    }
    interface BannerListener {
        fun onStateChanged(loaded: Boolean)
    }

    private var lastShownTime: Long = 0
    private var loaded: Boolean = false
    private var refreshPending: Boolean = false
    private var listener: BannerListener? = null
    private var bannerView: GenericBannerView?
    private var configuration: BannerConfiguration? = null

    init {
        bannerView = GenericBannerView(activity).apply {
            setCustomView(activity.createPlaceholder())
            tag?.let { setHeaderView(it) }
            setBannerListener(GenericAdBanner.DefaultBannerHandler())
        }
        configuration = bannerConfiguration
    }

    /**
     * Equality follows the identity of the banner view, so two released controllers, both holding
     * null, are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is BannerController && other.getBannerView() === bannerView
    }

    override fun hashCode(): Int {
        return bannerView?.hashCode() ?: 0
    }

    fun isAttached(): Boolean {
        return bannerView?.isAttachedToWindow ?: false
    }

    private fun Context.createPlaceholder(): View {
        return BannerPlaceholderView(this)
    }

    fun loadAd(lifecycleOwner: LifecycleOwner) {
        val banner = bannerView ?: return

        // Avoid duplicated call in certain situations
        val now = System.currentTimeMillis()
        // lastShownTime is set only on failure. A failure at t blocks loads until t+7000 ms, so a
        // call at t+5000 is skipped and one at t+8000 loads.
        if (!loaded && (lastShownTime == 0L || now - lastShownTime > NBR_OF_SEC_TO_IGNORE_BETWEEN_CONSECUTIVE_CALLS.toLong() * 1000L)) {
            UiUtils.logDebug("AdManager.loadAd: " + getManager().isNotPremium + " | " + configuration.toString())
            // Set before the load starts so that repeat calls are ignored; only onAdFailed clears
            // it.
            loaded = true
            refreshPending = false
            listener?.onStateChanged(true)
            banner.setAdListener(object : GenericAd.AdListener {
                override fun onAdFailed(message: String?) {
                    refreshPending = false
                    loaded = false
                    lastShownTime = System.currentTimeMillis()
                    listener?.onStateChanged(false)
                    UiUtils.logDebug("AdManager.FAILED:  ${getManager().isNotPremium} | Reason is: $message ")
                }

                override fun onAdLoaded(bannerView: View?) {
                    UiUtils.logDebug("AdManager.SUCCESS: ${getManager().isNotPremium}")
                    // Makes later loadAd calls report the loaded state to the listener again.
                    refreshPending = true
                }
            })
            banner.setAdConfig(configuration!!.buildConfig())
            banner.load(configuration!!.adAlias, lifecycleOwner)
        }
        if (refreshPending) {
            listener?.onStateChanged(true)
        }
    }

    fun release() {
        configuration = null
        listener = null
        bannerView?.let {
            it.release()
            bannerView = null
        }
    }

    fun getBannerView(): View? {
        return bannerView
    }

    fun setListener(listener: BannerListener?) {
        this.listener = listener
    }
}
