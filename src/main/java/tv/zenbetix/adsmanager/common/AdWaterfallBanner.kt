/*
 * Runs a banner waterfall in which aliasArray gives the order for trying the child ads in items,
 * and currentAlias points at the one in play. onLoad reloads the current child with listener3 as
 * its listener. On failure, listener3 advances to the next alias and passes it the same listener,
 * the recycler view and the content view, then shows it or reloads it. Only after the last alias
 * fails does the waterfall's own listener get onAdFailed. Setters, pause, resume and release go to
 * every child, so whichever child is active shares the same settings.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.common.config.AdContextSource

class AdWaterfallBanner(context: Context,
                        lifecycleOwner: LifecycleOwner,
                        @Suppress("MemberVisibilityCanBePrivate")
                        val aliasArray : ArrayList<String>,
                        @Suppress("MemberVisibilityCanBePrivate")
                        val items : HashMap<String,GenericAd>
                    ) : GenericAdBanner(context, lifecycleOwner) {

    /**
     * aliasArray.first() throws NoSuchElementException for an empty list, so at least one alias is
     * required.
     */
    private var currentAlias: String? = aliasArray.first()

    override fun toString(): String {
        return aliasArray.toString()
    }

    private val listener3 : GenericAd.AdListener = object : GenericAd.AdListener {
        override fun onAdFailed(error: String?) {
            AdManager.logError("AdWaterfall adLoadFailure for $currentAlias")
            // Read before the failed ad is destroyed, so the next child reports to the same
            // waterfall listener, normally listener3 as set in onLoad.
            val l = items[currentAlias]?.listener

            val ad  = items[currentAlias] as? GenericAdBanner
            // Load next ad if exists
            currentAlias = aliasArray.getOrNull(aliasArray.indexOf(currentAlias) + 1)

            // With aliases [a, b, c], a failure of b gives indexOf 1 + 1 = 2, so c is tried. A
            // failure of c gives index 3, getOrNull returns null, and the else branch reports the
            // failure.
            val next = currentAlias
            if (next != null) {
                val nextAd = items[next] as? GenericAdBanner
                if (nextAd != null) {
                    nextAd.recyclerView = recyclerView
                    AdManager.logDebug("AdWaterfall load next $currentAlias")
                    nextAd.listener = l
                    getContentView()?.let {
                        nextAd.setAdView(it)
                    }
                    // The next ad is shown in the container, or reloaded when there is none, before
                    // the failed one is destroyed below.
                    val container = getLatestContainer()
                    if (container != null) {
                        nextAd.showIn(container)
                    } else {
                        nextAd.reload()
                    }
                }
            } else {
                AdManager.logError("AdWaterfall no next : call main callback failure")
                listener?.onAdFailed(error)
            }
            // Destroyed last, after its listener was read and the next ad was started.
            ad?.destroy()
        }

        override fun onAdLoaded(view: View?) {
            listener?.onAdLoaded(view)
        }
    }

    override fun setBannerHandler(handler: BannerHandler) : GenericAd {
        // Banner-only settings reach only children that are GenericAdBanner; the safe cast skips
        // the others.
        items.values.forEach {
            (it as? GenericAdBanner)?.setBannerHandler(handler)
        }
        return super.setBannerHandler(handler)
    }

    override fun markPersistent(): GenericAd {
        items.values.forEach {
            (it as? GenericAdBanner)?.markPersistent()
        }
        return super.markPersistent()
    }

    override fun setAdContext(adContext: AdContextSource) : GenericAd {
        items.values.forEach {
            it.setAdContext(adContext)
        }
        return super.setAdContext(adContext)
    }

    override fun setHandler(handler: AdHandler) : GenericAd {
        items.values.forEach {
            it.setHandler(handler)
        }
        return super.setHandler(handler)
    }

    override fun onRelease() {
        // Every child is destroyed, not only the current one, and currentAlias becomes null so a
        // later onLoad does nothing.
        items.values.forEach {
            it.destroy()
        }
        currentAlias = null
        super.onRelease()
    }

    override fun onLoad() {
        currentAlias?.let {
            val ad = items[it] as? GenericAdBanner
            if (ad != null) {
                ad.recyclerView = recyclerView
                ad.listener = listener3
                ad.reload()
            }
        }
    }

    override fun onPause() {
        items.values.forEach {
            it.pause()
        }
    }

    override fun onResume() {
        items.values.forEach {
            it.resume()
        }
    }

    override fun setPosition(position: Int) : GenericAd {
        items.values.forEach {
            it.setPosition(position)
        }
        return super.setPosition(position)
    }
}
