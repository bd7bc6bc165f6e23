/*
 * Combines several GenericAd items, keyed by alias, into one ad. load starts only the first alias
 * in aliasArray. Each aliased item gets a WaterfallItemListener bound to this waterfall and its
 * alias, so moving on to later items goes through those listeners. Container, context, listener,
 * position, show and lifecycle calls fan out to every item in the map and then reach the base
 * class.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.ViewGroup
import unnamed.AdContext
import unnamed.AdEventListener
import unnamed.AdRewardListener
import unnamed.WaterfallItemListener

class AdWaterfall(context: Context, val aliasArray: ArrayList<String>, val items: HashMap<String, GenericAd>) :
        GenericAd(context) {

    private val tag = "TAG-AdWaterfall"

    /**
     * Aliases with no entry in items get no listener and are silently skipped.
     */
    init {
        this.aliasArray.forEach {
            this.items[it]?.waterfallListener = WaterfallItemListener(this, it)
        }
    }

    override fun load() {
        // first() throws NoSuchElementException when aliasArray is empty. If the first alias has
        // no item, nothing loads.
        this.items[aliasArray.first()]?.load()
    }

    override fun addToContainer(viewContainer: ViewGroup) {
        // Iterates the map rather than aliasArray, so entries without an alias are included and
        // the order follows the HashMap.
        this.items.forEach { (_, ad) ->
            ad.setContainer(viewContainer)
        }
        super.addToContainer(viewContainer)
    }

    override fun onResume() {
        super.onResume()
        this.items.forEach { (_, ad) ->
            ad.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        this.items.forEach { (_, ad) ->
            ad.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.items.forEach { (_, ad) ->
            ad.onDestroy()
        }
    }

    override fun setAdContext(adContext: AdContext): GenericAd {
        this.items.forEach { (_, ad) ->
            ad.setAdContext(adContext)
        }
        return super.setAdContext(adContext)
    }

    override fun setAdListener(handler: AdEventListener): GenericAd {
        this.items.forEach { (_, ad) ->
            ad.setAdListener(handler)
        }
        return super.setAdListener(handler)
    }

    override fun setRewardListener(handler: AdRewardListener): GenericAd {
        this.items.forEach { (_, ad) ->
            ad.setRewardListener(handler)
        }
        return super.setRewardListener(handler)
    }

    /**
     * show is forwarded to every item, not only the one that loaded.
     */
    override fun show(): GenericAd {
        this.items.forEach { (_, ad) ->
            ad.show()
        }
        return super.show()
    }

    override fun setPosition(position: Int): GenericAd {
        this.items.forEach { (_, ad) ->
            ad.setPosition(position)
        }
        return super.setPosition(position)
    }

    /**
     * Prints the alias order, for example "[a, b]".
     */
    override fun toString(): String {
        return aliasArray.toString()
    }
}
