package tv.zenbetix.adsmanager.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import tv.zenbetix.adsmanager.AdManager
import at.tvmedia.R
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.common.config.AdContextSource

/**
 * Banner container that observes the bound ad's lifecycle so release runs on its ON_DESTROY.
 */
class GenericBannerView : FrameLayout, LifecycleObserver {

    companion object

    private var bannerAd: GenericAdBanner? = null

    private var autoLoad: Boolean = false
    private var autoReload: Boolean = false

    private var adAlias: String? = null
    // Flag enabling the use of a custom ad view
    private var useCustomView: Boolean = false

    // Banner and Ad custom view
    private var headerView: Any? = null
    private var customView: View? = null

    // AD listeners attached to the banner
    private var adListener: GenericAd.AdListener? = null
    private var adEventListener: GenericAd.AdHandler? = null

    private var adConfig: AdContextSource? = null
    private var bannerListener: GenericAdBanner.BannerHandler? = null

    constructor(context: Context) : super(context) {
        // With null attributes, setup leaves every flag, alias and header at its default.
        setup(null)
    }

    /** Inflation constructor: reads the GenericBannerView attributes. */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(attrs)
    }

    /**
     * Set the ad listener. There can only be one at a time
     *
     * @param callback ad listener object
     */
    fun setAdListener(callback: GenericAd.AdListener): GenericBannerView {
        this.adListener = callback
        return this
    }

    /**
     * Return header view so users can set content on it
     */
    fun getHeaderView(): Any? {
        return headerView
    }

    fun setAdConfig(config: AdContextSource?): GenericBannerView {
        adConfig = config;
        return this
    }

    fun setBannerListener(handler: GenericAdBanner.BannerHandler): GenericBannerView {
        bannerListener = handler;
        return this
    }

    /**
     * Loads ad to show in the banner
     *
     * @param lifecycleOwner the lifecycle owner the ad is bound to
     */
    fun show(lifecycleOwner: LifecycleOwner) {
        val manager = AdManager
        if (!manager.isRunning()) {
            manager.logDebug("GenericBannerView AdsManager working in AdFree mode");
            return
        }

        // An existing ad is reused; bindAd runs only when none is bound yet.
        if (bannerAd == null) {
            bindAd(lifecycleOwner)
        }
        bannerAd?.showIn(this);
    }


    /**
     * Loads the given ad into the banner and starts showing it
     *
     * @param adAlias alias of the ad to load
     * @param lifecycleOwner the lifecycle owner the ad is bound to
     */
    fun load(adAlias: String, lifecycleOwner: LifecycleOwner) {
        this.adAlias = adAlias
        // Binding here first means show finds bannerAd set and does not bind again.
        bindAd(lifecycleOwner)
        show(lifecycleOwner)
    }

    /**
     * Sets the object that will serve as custom header to the banner
     *
     * @param header the object to show as custom header
     */
    fun setHeaderView(header: Any): GenericBannerView {
        this.headerView = header
        return this
    }

    /**
     * Sets a custom ad view for the banner
     *
     * @param view the custom ad view
     */
    fun setCustomView(view: View): GenericBannerView {
        useCustomView = true
        this.customView = view
        return this
    }

    private fun bindAd(lifecycleOwner: LifecycleOwner) {
        val manager = AdManager
        manager.logDebug("GenericBannerView build alias : " + adAlias)
        // A null or empty alias binds nothing and leaves bannerAd unchanged.
        if (adAlias != null && !TextUtils.isEmpty(adAlias)) {
            // A created ad that is not a GenericAdBanner becomes null, so every following step is
            // skipped.
            bannerAd?.getLifecycle()?.removeObserver(this)
            bannerAd?.destroy()
            bannerAd = manager.createAd(context, lifecycleOwner, adAlias) as? GenericAdBanner;
            bannerAd?.getLifecycle()?.addObserver(this);
            // Listeners, context and header are passed on only when set, so unset ones leave the
            // ad's own values.
            adListener?.let { bannerAd?.listener = it }
            adEventListener?.let { bannerAd?.setHandler(it) }
            adConfig?.let { bannerAd?.setAdContext(it) };
            // preload follows autoReload, while autoLoad marks the ad persistent.
            bannerAd?.setPreload(autoReload);
            if (autoLoad) {
                bannerAd?.markPersistent()
            }
            bannerListener?.let { bannerAd?.setBannerHandler(it) }
            // With the flag on, a supplied customView is used; otherwise the ad is asked to ensure
            // its own view.
            if (useCustomView) {
                if (customView != null) {
                    bannerAd?.setAdView(customView!!)
                } else {
                    bannerAd?.ensureAdView()
                }
            }
            headerView?.let { bannerAd?.setHeaderView(it) }
            bannerAd?.alias = adAlias
        }
    }

    private fun setup(attrs: AttributeSet?) {
        if (attrs != null && !isInEditMode) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.GenericBannerView)
            useCustomView = ta.getBoolean(R.styleable.GenericBannerView_useCustomView, false)
            autoLoad = ta.getBoolean(R.styleable.GenericBannerView_autoLoad, false)
            adAlias = ta.getString(R.styleable.GenericBannerView_adAlias)

            // -1 means no header; getResourceId returns it when the attribute is absent.
            val headerLayoutId: Int = ta.getResourceId(R.styleable.GenericBannerView_headerLayout, -1)
            if (headerLayoutId > -1) {
                // Inflated without a parent; bindAd hands it to the ad.
                headerView = LayoutInflater.from(context).inflate(headerLayoutId, null, false)
            }

            // The TypedArray must be recycled once all attributes are read.
            ta.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bannerAd?.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bannerAd?.pause()
    }

    /**
     * Releases all view artifacts linked to this view and their current ads
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        useCustomView = false
        // An empty alias makes a later show bind nothing until load supplies a new alias.
        adAlias = ""
        headerView = null
        customView = null

        // Stops observing before destroying the ad; nulling bannerAd makes later pause, resume and
        // show skip it.
        bannerAd?.getLifecycle()?.removeObserver(this)
        bannerAd?.destroy()
        bannerAd = null
        AdManager.logDebug("GenericBannerView release()")
    }

}
