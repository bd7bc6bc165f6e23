/*
 * Registers one OrientationLockListener as both the touch listener and the scroll listener, so
 * both roles share its state.
 */
package elleria.kotlin_extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.attachOrientationLock() {
    OrientationLockListener().let {
        addOnItemTouchListener(it)
        addOnScrollListener(it)
    }
}
