package tv.zenbetix.adsmanager.common

import android.transition.Transition
import android.view.View

/**
 * The banner calls getHeaderView on the first load only, then keeps and reuses the returned View.
 */
interface ReplacementHeaderView {
    // Return the view displayed as header above the ad; clicking it triggers the expansion.
    fun getHeaderView(): View

    // Called when the header is clicked, before the transition starts.
    fun prepareExpand()

    // Return the view that replaces the whole container content once the header is clicked.
    fun getExpandedView(): View

    // Return a custom transition for the expansion, or null to use a default one.
    fun getTransition(): Transition?
}
