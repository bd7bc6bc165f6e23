/*
 * Gives LinearLayout the same ratio and max-width measuring as the frame variant, and also routes
 * child drawing through the helper.
 */
package elleria.library.view.prisma.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

/** Shared solution for the measuring, using the ratio property. */
open class PrismaLinearLayout : LinearLayout {

    private val helper = PrismaMeasureHelper()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        helper.initialize(this, context, attrs, defStyle)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The helper only invokes the block, so children draw as in a plain LinearLayout;
        // super.dispatchDraw must stay inside the lambda or nothing is drawn.
        helper.dispatchDrawBlock(
                canvas = canvas,
                block = {
                    super.dispatchDraw(canvas)
                })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        helper.measure(this, widthMeasureSpec, heightMeasureSpec) { measurableWidthMeasureSpec, measurableHeightMeasureSpec ->
            super.onMeasure(measurableWidthMeasureSpec, measurableHeightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        helper.onSizeChanged(w, h)
    }

    fun setRatio(ratio: Float?) {
        // A null ratio lets the height spec pass through unchanged; the helper calls requestLayout
        // so the new value takes effect on the next measure pass.
        helper.setRatio(this, ratio)
    }
}
