/*
 * Shows an ad inside a caller's container, first as a placeholder view, then as the loaded result.
 * showIn clears the container, adds adView (set by setAdView, or a LoadingView from ensureAdView)
 * and puts its own listener in place of the current one before calling reload. When the load ends,
 * that wrapper fades the placeholder out and adds the loaded view, alone or inside a vertical
 * layout with a header and a debug label. It then forwards the result to the listener that was set
 * before. onRelease drops every view, container and listener reference the class holds.
 */
package tv.zenbetix.adsmanager.common

import android.annotation.SuppressLint
import android.content.Context
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.view.LoadingView
import tv.zenbetix.adsmanager.view.PlaceholderTextView

abstract class GenericAdBanner(
    context: Context,
    lifecycleOwner: LifecycleOwner
) : GenericAd(context, lifecycleOwner) {
    /**
     * Holds either a View or a ReplacementHeaderView; on load, any other type adds no header.
     */
    private var headerView: Any? = null
    private var adView: View? = null
    var recyclerView: RecyclerView? = null
    var alias: String? = null
    /**
     * Weak, so holding the ad does not keep the container alive.
     */
    private var containerRef: WeakReference<ViewGroup>? = null
    private var listener2: BannerHandler? = null
    private var persistent: Boolean = false
    /**
     * showInWrapper is the listener made by the latest showIn, and showInDelegate is the listener
     * it forwards to. On a second showIn, the old wrapper is recognised and its delegate reused,
     * so wrappers never nest.
     */
    private var showInWrapper: AdListener? = null
    private var showInDelegate: AdListener? = null

    private fun buildLayoutParams(
        parent: ViewGroup,
        original: ViewGroup.LayoutParams?
    ): ViewGroup.LayoutParams {
        // With no original params, the size is MATCH_PARENT by WRAP_CONTENT. A FrameLayout parent
        // gets new centred params, and any other parent reuses the original params unchanged.
        val width = original?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        val height = original?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        return when (parent) {
            is FrameLayout -> FrameLayout.LayoutParams(width, height, Gravity.CENTER)
            else -> original ?: ViewGroup.LayoutParams(width, height)
        }
    }

    fun attachTo(viewContainer: ViewGroup) {
        adView?.let {
            // Alpha is reset because fadeOutAndRemove leaves the view at 0, which would make a
            // reused placeholder invisible.
            it.alpha = 1f
            viewContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    protected fun getContentView(): View? = adView

    open fun setBannerHandler(listener: BannerHandler): GenericAd {
        listener2 = listener
        return this
    }

    open fun ensureAdView(): GenericAd {
        adView = adView ?: LoadingView(context)
        return this
    }

    open fun setAdView(view: View): GenericAd {
        adView = view
        return this
    }

    fun setHeaderView(headerView: Any) {
        this.headerView = headerView
    }

    fun fadeOutAndRemove(viewContainer: ViewGroup) {
        adView?.let {
            // Fades over 400 ms, then RemoveViewRunnable takes the view out of the container.
            it.animate().alpha(0f)
                .setDuration(400)
                .withEndAction(RemoveViewRunnable(it, viewContainer))
                .start()
        }
    }

    open fun showIn(bannerContainer: ViewGroup) {
        setContainer(bannerContainer)
        bannerContainer.removeAllViews()
        // Reads the RecyclerView from the tag of the container's parent, not from the parent
        // itself; null when no such tag is set.
        recyclerView = (bannerContainer.parent as? ViewGroup)?.tag as? RecyclerView

        var layout: LinearLayout? = null
        // The wrapping layout exists only when a header or the debug label must sit beside the ad.
        if (headerView != null || AdManager.instance.isDebug()) {
            layout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
            }
        }
        if (adView != null) {
            attachTo(bannerContainer)
        }
        // Example: the listener is L, showIn runs and sets wrapper W. On the next call getListener
        // returns W, so d is L again, not W.
        val d = getListener().let { if (it != null && it === showInWrapper) showInDelegate else it }
        val wrapper = object : AdListener {
            @SuppressLint("SetTextI18n")
            override fun onAdLoaded(view: View?) {
                (view?.parent as? ViewGroup)?.removeView(view)
                if (adView != null) {
                    fadeOutAndRemove(bannerContainer)
                }

                if (layout != null) {
                    // Add the layout with result
                    bannerContainer.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                    // Take our header if any
                    headerView?.let { headerItem ->
                        var headerView2: View? = null
                        when (headerItem) {
                            is View -> headerView2 = headerItem
                            is ReplacementHeaderView -> {
                                val header = headerItem.getHeaderView()
                                // A click runs prepareExpand, animates with the header's
                                // transition or a 200 ms AutoTransition, and swaps the layout
                                // content for the expanded view. It then pauses and destroys this
                                // ad.
                                header.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        headerItem.prepareExpand()
                                        val transition = headerItem.getTransition() ?: AutoTransition().apply {
                                            duration = 200
                                        }
                                        TransitionManager.beginDelayedTransition(layout, transition)
                                        layout.removeAllViews()
                                        layout.addView(headerItem.getExpandedView())
                                        pause()
                                        destroy()
                                    }
                                })
                                // The stored header becomes the plain View, so later loads take
                                // the View branch and keep this click listener.
                                headerView = header
                                headerView2 = header
                            }
                        }
                        headerView2?.let {
                            (it.parent as? ViewGroup)?.removeView(it)
                            layout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        }
                    }

                    // Add the main part of the ad
                    layout.addView(view, buildLayoutParams(bannerContainer, view?.layoutParams))

                    // Footprint debugging
                    if (AdManager.instance.isDebug()) {
                        PlaceholderTextView(context).apply {
                            text = "Alias --> ${alias}\n${getAdContext()}"
                            layout.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        }
                    }
                } else {
                    // No header nor debug messsage
                    bannerContainer.addView(view, buildLayoutParams(bannerContainer, view?.layoutParams))
                }
                // The caller is told only after the view is placed.
                d?.onAdLoaded(view)
            }

            override fun onAdFailed(reason: String?) {
                if (adView != null) {
                    fadeOutAndRemove(bannerContainer)
                }
                d?.onAdFailed(reason)
            }
        }
        showInWrapper = wrapper
        showInDelegate = d
        setListener(wrapper)
        reload()
    }

    fun setContainer(c: ViewGroup?) {
        // Clear the previous reference
        containerRef?.clear()

        // Set a new weak reference
        if (c != null) {
            containerRef = WeakReference(c)
        }
    }

    fun getLatestContainer(): ViewGroup? = containerRef?.get()

    fun getLatestAdView(): View? = adView

    /**
     * Clears these references, but not the listener set through setListener.
     */
    override fun onRelease() {
        recyclerView = null
        containerRef?.clear()
        adView = null
        headerView = null
        listener2 = null
        showInWrapper = null
        showInDelegate = null
    }

    open fun markPersistent(): GenericAd {
        persistent = true
        return this
    }

    // BannerHandler ///////////////////////////////////////////////////////////////////////////////

    // Empty marker interface
    interface BannerHandler

    open class DefaultBannerHandler : BannerHandler
}
