/*
 * Stops a RecyclerView drag that starts mostly across the list's only scroll axis. As an item
 * touch listener it records the tracked pointer's start point and its latest offset while no drag
 * is under way. As a scroll listener it compares those offsets when the state goes from idle to
 * dragging. Both roles must be registered on the same RecyclerView.
 */
package elleria.kotlin_extensions

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

internal class OrientationLockListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var startX = 0
    private var startY = 0
    private var deltaX = 0
    private var deltaY = 0
    private var pointerId = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val oldState = scrollState
        scrollState = newState
        if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val lm = recyclerView.layoutManager
            if (lm != null) {
                val canScrollHorizontally = lm.canScrollHorizontally()
                val canScrollVertically = lm.canScrollVertically()
                // Only layout managers with exactly one scroll axis are checked; with both axes or
                // neither, the drag is left alone.
                if (canScrollHorizontally != canScrollVertically) {
                    if (canScrollHorizontally && Math.abs(deltaY) > Math.abs(deltaX)) {
                        recyclerView.stopScroll()
                    }
                    if (canScrollVertically && Math.abs(deltaX) > Math.abs(deltaY)) {
                        recyclerView.stopScroll()
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = e.getPointerId(0)
                // Adding 0.5 before truncating rounds positive coordinates to the nearest pixel,
                // so 12.6 becomes 13.
                startX = (e.x + 0.5f).toInt()
                startY = (e.y + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex = e.actionIndex
                pointerId = e.getPointerId(actionIndex)
                startX = (e.getX(actionIndex) + 0.5f).toInt()
                startY = (e.getY(actionIndex) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(pointerId)
                // Offsets stop updating once dragging begins, so the idle-to-dragging check sees
                // the movement that started the drag.
                if (index >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    deltaX = x - startX
                    deltaY = y - startY
                }
            }
        }
        // The listener never intercepts the gesture; it only observes it.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // NO OP
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // NO OP
    }
}
