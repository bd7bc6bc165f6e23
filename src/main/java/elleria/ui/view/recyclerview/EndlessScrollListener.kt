/*
 * Calls loadMore once when a downward scroll brings the last visible position near the end of the
 * list. Subclasses supply the item count, the last visible position and the load action. The
 * listener does nothing until setActive(true). After one request it stays quiet until setActive is
 * called again, which clears the request flag.
 */
package elleria.ui.view.recyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {

    private var visibleThreshold: Int = 8
    private var enabled: Boolean = false
    private var loadRequested: Boolean = false

    open val thresholdMultiplier: Int
        get() = 1

    abstract fun getItemCount(): Int

    abstract fun loadMore()

    abstract fun getLastVisibleItemPosition(): Int

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0 && enabled && !loadRequested) {
            val childCount = recyclerView.childCount
            // With 100 items, 10 attached children and a threshold of 8×1, this fires once the
            // last visible position reaches 82, because 90 <= 82 + 8.
            if (getItemCount() - childCount <= getLastVisibleItemPosition() + getVisibleThreshold() * thresholdMultiplier) {
                loadRequested = true
                loadMore()
            }
        }
    }

    open fun getVisibleThreshold(): Int {
        return visibleThreshold
    }

    fun setActive(active: Boolean) {
        this.enabled = active
        loadRequested = false
    }

    companion object {
    }
}
