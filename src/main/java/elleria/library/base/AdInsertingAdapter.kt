/*
 * Mixes banner configurations into the multi-type adapter's list while the premium manager reports
 * isNotPremium. setItems rebuilds the list with the header-key ad at the pre-ad item count and
 * in-feed ads starting at getFirstAdPosition, spaced by getAdInterval. append carries that spacing
 * on from the last ad already shown. Subclasses supply the ad map, first position and interval.
 * The flag read in setItems is compared in refreshPremium, which strips or restores ads when it
 * changes; banners held by the BannerAdapter item type are released on pause, disable or premium.
 */
package elleria.library.base

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import elleria.library.ads.BannerConfiguration
import elleria.library.manager.PremiumManager
import kotlin.math.max

open class AdInsertingAdapter(appContext: Context, vararg typesViewHolder: MultiTypeAdapter.ItemType<*, *>) : MultiTypeAdapter(*typesViewHolder) {

    /**
     * Holds the last value read from manager.isNotPremium; ads are inserted only while it is true.
     */
    private var premium: Boolean = false
    private var adsEnabled: Boolean = false
    private var adsPaused: Boolean = false

    /**
     * Resolved through Koin on first use from the application context, which must implement
     * ComponentCallbacks for the cast to succeed.
     */
    protected val manager: PremiumManager by lazy { (appContext.applicationContext as ComponentCallbacks).get<PremiumManager>() }
    /**
     * Keys of the getAdConfigs map: the header key's ad is placed once, the footer key's ad is
     * repeated through the feed.
     */
    protected val headerAdKey: Int = -99
    protected val footerAdKey: Int = -100

    /**
     * First BannerAdapter among the constructor types; when there is none, both release methods
     * return without doing anything.
     */
    private val adItemType: BannerAdapter? = typesViewHolder.filterIsInstance<BannerAdapter>().firstOrNull()

    /**
     * Releases only banners whose isAttached is false and drops them from the banners collection,
     * leaving attached ones in place.
     */
    private fun releaseUnloadedAds() {
        val size = adItemType?.banners?.size() ?: 0

        val keysToRemove = mutableListOf<Int>()

        val list = adItemType?.banners ?: return
        var index = 0
        val count = list.size()
        while (index < count) {
            val key = list.keyAt(index)
            val value = list.valueAt(index)

            if (!value.isAttached()) {
                // Release the ads
                value.release()
                keysToRemove.add(key)
            }
            index++
        }

        // Keys are removed after the index walk, because removing inside it would shift later
        // entries and skip some.
        keysToRemove.forEach { adItemType?.banners?.remove(it) }

        val finalSize = adItemType?.banners?.size() ?: 0
    }

    /**
     * Releases every banner, attached or not, then empties the collection.
     */
    private fun releaseAllAds() {
        val size = adItemType?.banners?.size() ?: 0

        val list = adItemType?.banners ?: return
        var i = 0
        val count = list.size()
        while (i < count) {
            list.keyAt(i)
            val value = list.valueAt(i)
            value.release()
            i++
        }

        adItemType?.banners?.clear()

        val adCount = adItemType?.banners?.size() ?: 0
    }

    /**
     * Called by setItems and append only while ads are shown, so a subclass whose items never get
     * ads is not reached here.
     */
    open fun getAdConfigs(): HashMap<Int, BannerConfiguration>? {
        // Override in subclasses to provide ad configurations
        throw NullPointerException()
    }

    open fun getFirstAdPosition(): Int {
        // Override in subclasses
        throw NullPointerException()
    }

    open fun getAdInterval(): Int {
        // Override in subclasses
        throw NullPointerException()
    }

    open fun getMaxAdCount(): Int {
        // Override in subclasses or set a default
        return 3
    }

    /**
     * When the flag turns false, every banner is released and the current items are re-set without
     * BannerConfiguration entries; when it turns true, the same items go back through setItems,
     * which inserts the ads.
     */
    fun refreshPremium() {
        val notPremium = manager.isNotPremium
        if (premium != notPremium) {
            premium = notPremium
            if (!notPremium) {
                releaseAllAds()
                setItems(getItems().filter { it !is BannerConfiguration })
            } else {
                setItems(getItems())
            }
        }
    }

    /**
     * Pausing releases all banners; resuming only records the flag and creates nothing here.
     */
    fun setAdsPaused(paused: Boolean) {
        if (paused != adsPaused) {
            adsPaused = paused

            if (paused) {
                javaClass.simpleName
                releaseAllAds()
            }
        }
    }

    /**
     * Disabling releases just the unattached banners, so banners that are attached are kept.
     */
    fun setAdsEnabled(enabled: Boolean) {
        if (enabled != adsEnabled) {
            adsEnabled = enabled

            if (!enabled) {
                releaseUnloadedAds()
            }

            javaClass.simpleName
        }
    }

    /**
     * Without ads this is a plain append, and into an empty list it becomes a full setItems with
     * fresh ad placement.
     */
    override fun append(list: List<Any>?) {
        if (!premium) {
            super.append(list)
            return
        }

        val currentItems = getItems()
        if (currentItems.isEmpty()) {
            setItems(list)
            return
        }

        val imixedItems = list?.toMutableList() ?: mutableListOf()

        if (imixedItems.isNotEmpty()) {
            val adConfigs = getAdConfigs()

            // Move the end-of-list ad behind the appended items
            if (adConfigs != null) {
                val header = adConfigs[headerAdKey]
                if (header != null) {
                    // Removes whatever row is currently last, without checking that it is an ad,
                    // before the header-key ad is re-added after the new items.
                    removeItemAt(getFragments() - 1)
                    imixedItems.add(header)
                }
            }

            // currentAdCount counts BannerConfiguration rows already shown, and lastAdPosition
            // keeps the index of the last one, or 0 if there is none.
            var currentAdCount = 0
            var lastAdPosition = 0

            for ((index, item) in currentItems.withIndex()) {
                if (item is BannerConfiguration) {
                    currentAdCount++
                    lastAdPosition = index
                }
            }

            // Insert the in-feed ads, continuing the interval of the current items
            val maxAdCount = getMaxAdCount()
            val nextAdPosition = getAdInterval()

            if (adConfigs != null) {
                val total = imixedItems.size
                for (key in adConfigs.keys) {
                    if (key != footerAdKey || currentAdCount >= maxAdCount) continue

                    // Starts so the interval counts rows after the last existing ad: with interval
                    // 4, 10 current items and the last ad at 7, two rows follow it, so the first
                    // new ad goes at 4 + 1 - 2 = 3 among the appended items.
                    var index = nextAdPosition + 1 - max(0, currentItems.size - (lastAdPosition + 1))
                    var adPos = currentAdCount

                    // Stops at the overall max count, continuing infeedPosition numbering from
                    // currentAdCount, and at total, the appended size before these insertions.
                    while (adPos < maxAdCount && index < total) {
                        adPos++
                        imixedItems.add(index, adConfigs.getValue(key).copy(infeedPosition = adPos))
                        index += nextAdPosition
                    }
                }
            }
        }

        super.append(imixedItems)
    }

    /**
     * Re-reads the flag on every call, so later append calls use the value seen here.
     */
    override fun setItems(items: List<Any>?) {
        premium = manager.isNotPremium
        if (!premium) {
            super.setItems(items)
            return
        }

        val list = items?.toMutableList() ?: mutableListOf()

        val adConfigs = getAdConfigs()
        if (adConfigs != null) {
            var adPosition: Int
            val total = list.size
            for (key in adConfigs.keys) {
                when (key) {
                    headerAdKey -> {
                        // Inserted at index total, the item count captured before any ad was
                        // added.
                        adPosition = total
                        list.add(adPosition, adConfigs.getValue(key))
                    }
                    footerAdKey -> {
                        // Start placing at the first ad position.
                        var index = getFirstAdPosition() - 1
                        val nextAdPosition = getAdInterval()
                        val maxAdCount = getMaxAdCount()
                        var adPos = 1

                        // With first position 3, interval 4, max 3 and 10 items, the first ad goes
                        // at index 2, the next at 2 + 4 + 1 = 7, and 11 is not below 10, so two
                        // ads are placed; the extra 1 skips the ad just inserted.
                        if (total > index) {
                            // Show the first ad at the first ad position
                            list.add(index, adConfigs.getValue(key).copy(infeedPosition = 1))
                            index += nextAdPosition + 1

                            while (adPos < maxAdCount && index < total) {
                                adPos++
                                list.add(index, adConfigs.getValue(key).copy(infeedPosition = adPos))
                                index += nextAdPosition
                            }
                        }
                    }
                }
            }
        }

        super.setItems(list)
    }
}
