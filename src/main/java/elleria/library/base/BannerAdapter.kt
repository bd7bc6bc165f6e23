/*
 * Shows ad banners as one item type in a MultiTypeAdapter list. Each BannerConfiguration maps to a
 * cached BannerController, so rebinding the same configuration reuses its banner view instead of
 * building a new one. The view holder moves that controller's view into its own FrameLayout,
 * follows its visibility state and asks it to load an ad with the adapter's lifecycle owner.
 */
package elleria.library.base

import android.content.ComponentCallbacks
import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import elleria.library.ads.BannerConfiguration
import elleria.library.ads.BannerController
import elleria.library.ads.BannerView
import android.view.View

class BannerAdapter(private val lifecycleOwner: LifecycleOwner, themedContext: Context, id: Int = 999) : MultiTypeAdapter.ItemType<BannerConfiguration, BannerAdapter.BannerViewHolder>(themedContext, id) {
    /**
     * Controllers are keyed by configuration hashCode. An entry is replaced only when its
     * controller has lost its banner view.
     */
    val banners = SparseArray<BannerController>(6)

    override fun getItemClass() = BannerConfiguration::class.java

    override fun bindItem(holder: BannerViewHolder, item: BannerConfiguration) {
        val context = holder.itemView.context
        holder.setBanner(getOrCreateBannerWrapper(context, item))
    }

    override fun createViewHolder(parent: ViewGroup): BannerViewHolder {
        val frameLayout = FrameLayout(parent.context)
        frameLayout.tag = parent
        frameLayout.layoutParams = layoutParams
        // Blocks focus from the ad views inside, so key navigation skips the banner content.
        frameLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        return BannerViewHolder(this.lifecycleOwner, frameLayout)
    }

    private fun getOrCreateBannerWrapper(context: Context, configuration: BannerConfiguration): BannerController {
        val hashCode = configuration.hashCode()
        var bannerController: BannerController? = banners.get(hashCode)
        // A cached controller without a banner view is released and removed, so a fresh one is
        // built below.
        if (bannerController == null || bannerController.getBannerView() == null) {
            banners.remove(hashCode)
            bannerController?.release()
            bannerController = null
        }
        if (bannerController == null) {
            // With no adType, the controller gets a null banner view. Otherwise the view comes
            // from Koin under the adType name, created with this context.
            val bannerView = configuration.adType?.let {
                val qualifier = org.koin.core.qualifier.named(it)
                (context.applicationContext as ComponentCallbacks).getKoin().get<BannerView>(qualifier) { parametersOf(context) }
            }
            bannerController = BannerController(context, configuration, bannerView)
            banners.put(hashCode, bannerController)
        }
        return bannerController
    }

    companion object {
        /**
         * Full width (-1), wrapped height (-2), centred; one instance is shared by every banner
         * container.
         */
        private val layoutParams = FrameLayout.LayoutParams(-1, -2, Gravity.CENTER)
    }

    class BannerViewHolder(private val lifecycleOwner: LifecycleOwner, private var adContainer: FrameLayout) : RecyclerView.ViewHolder(adContainer), BannerController.BannerListener {
        init {
            adContainer.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        fun bindLifecycle() {
            val controller = adContainer.getTag(R.id.TAG_BANNER_WRAPPER) as? BannerController
            controller?.loadAd(lifecycleOwner)
        }

        fun setBanner(newBannerWrapper: BannerController) {
            val old = adContainer.getTag(R.id.TAG_BANNER_WRAPPER) as? BannerController
            // Switching to another controller empties the container and detaches the old listener,
            // so the old controller no longer changes this view's visibility.
            if (old != newBannerWrapper) {
                adContainer.removeAllViews()
                adContainer.setTag(R.id.TAG_BANNER_WRAPPER, null)
                old?.setListener(null)
            }
            if (adContainer.childCount == 0) {
                newBannerWrapper.getBannerView()?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                    adContainer.addView(it)
                }
            }
            adContainer.setTag(R.id.TAG_BANNER_WRAPPER, newBannerWrapper)
            newBannerWrapper.setListener(this)
            bindLifecycle()
        }

        /**
         * Called by the controller; GONE collapses the item, so a hidden banner takes no space in
         * the list.
         */
        override fun onStateChanged(visible: Boolean) {
            adContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
