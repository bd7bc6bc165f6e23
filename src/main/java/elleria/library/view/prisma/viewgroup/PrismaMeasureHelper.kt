/*
 * Holds a view group's ratio and max width and rewrites its measure specs from them. initialize
 * loads both from styled attributes, setRatio can later replace the ratio, and measure applies the
 * current values before calling the view's own measuring through a block.
 */
package elleria.library.view.prisma.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.view.ViewGroup
import elleria.AttributeIds

class PrismaMeasureHelper internal constructor() {

    private var ratio: Float? = null
    private var maxWidth: Int? = null

    fun initialize(viewGroup: ViewGroup, context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        val array = context.theme?.obtainStyledAttributes(attrs, AttributeIds.prismaViewGroupAttrs, defStyleAttr, defStyleRes)
        array?.apply {
            // index 1: ratio
            if (hasValue(1)) {
                // A missing, zero or negative value fails the check and leaves ratio null, so no
                // ratio is applied.
                getFloat(1, -1f).takeIf { ratioAttr -> ratioAttr > 0 }?.let { ratioAttr ->
                    ratio = ratioAttr
                }
            }
            // index 0: max width
            if (hasValue(0)) {
                // As with the ratio, a size that is not positive leaves maxWidth null and the
                // width spec uncapped.
                getDimensionPixelSize(0, -1).takeIf { maxWidthAttr -> maxWidthAttr > 0 }?.let { maxWidthAttr ->
                    maxWidth = maxWidthAttr
                }
            }
            // Releases the TypedArray after both reads.
            recycle()
        }
    }

    fun onSizeChanged(w: Int, h: Int) {
        // nothing to do
    }

    fun dispatchDrawBlock(canvas: Canvas, block: (Canvas) -> Unit) {
        // just invoke block
        block.invoke(canvas)
    }

    fun measure(viewGroup: ViewGroup, widthSpec: Int, heightSpec: Int, block: (Int, Int) -> Unit) {
        var measuredWidthSpec = widthSpec
        var measuredHeightSpec = heightSpec
        ratio?.let { r ->
            val updatedHeight: Float = MeasureSpec.getSize(widthSpec) / r
            measuredHeightSpec = MeasureSpec.makeMeasureSpec(updatedHeight.toInt(), MeasureSpec.getMode(heightSpec))
        }

        // The cap applies only when the width size exceeds maxWidth; the ratio above uses the
        // width before this cap.
        maxWidth?.let { mw ->
            if (MeasureSpec.getSize(measuredWidthSpec) > mw) {
                measuredWidthSpec = MeasureSpec.makeMeasureSpec(mw, measuredWidthSpec)
            }
        }

        block(measuredWidthSpec, measuredHeightSpec)
    }

    fun setRatio(viewGroup: ViewGroup, ratio: Float?) {
        this.ratio = ratio
        viewGroup.requestLayout()
    }
}
