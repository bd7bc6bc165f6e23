/*
 * Wraps FrameLayout so that measuring goes through a PrismaMeasureHelper, which reads the ratio
 * and max width attributes at construction and rewrites the measure specs before FrameLayout
 * measures.
 */
package elleria.library.view.prisma.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Shared solution for the measuring, using the ratio property. */
open class PrismaFrameLayout : FrameLayout {

    private val helper = PrismaMeasureHelper()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        helper.initialize(this, context, attrs, defStyle)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The helper may replace the height spec from the ratio and cap the width, then passes
        // both specs to the normal FrameLayout measuring.
        helper.measure(this, widthMeasureSpec, heightMeasureSpec) { measurableWidthMeasureSpec, measurableHeightMeasureSpec ->
            super.onMeasure(measurableWidthMeasureSpec, measurableHeightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        helper.onSizeChanged(w, h)
    }

    fun setRatio(ratio: Float?) {
        helper.setRatio(this, ratio)
    }
}
