/*
 * A RecyclerView that records the screen coordinates of the last touch event it receives,
 * truncated to Int, for other code to read.
 */
package elleria.ui.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class TouchableRecyclerView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    public var lastTouchXPosition: Int = 0
    public var lastTouchYPosition: Int = 0

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        // Recorded before dispatching, so the values are already current while children handle the
        // event; a null event stores 0 for both.
        lastTouchXPosition = e?.rawX?.toInt() ?: 0
        lastTouchYPosition = e?.rawY?.toInt() ?: 0
        return super.dispatchTouchEvent(e)
    }
}
