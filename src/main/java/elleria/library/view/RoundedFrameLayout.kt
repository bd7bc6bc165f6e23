/*
 * A frame layout that clips its drawing to a rounded rectangle covering the whole view. The corner
 * radius comes from the layout attributes, and onSizeChanged rebuilds the clip path each time the
 * size changes. Every draw override passes the canvas through drawClipped, which saves the canvas
 * state, clips, draws, and restores the state.
 */
package elleria.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import elleria.AttributeIds
import elleria.library.view.prisma.viewgroup.PrismaFrameLayout

class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : PrismaFrameLayout(context, attrs) {

    /**
     * Zero means no rounding, and in that case draw and dispatchDraw skip clipping.
     */
    private var cornerRadius = 0f
    private val clipPath = Path()
    private val bounds = RectF()

    init {
        readAttributes(context, attrs, 0)
    }

    private fun drawClipped(canvas: Canvas, block: (Canvas) -> Unit) {
        // The restore removes the clip, so drawing done after the block is not clipped.
        val saveState = canvas.save()
        canvas.clipPath(clipPath)
        block(canvas)
        canvas.restoreToCount(saveState)
    }

    /**
     * Reads the dimension at index 0 of the rounded layout attributes, defaulting to 0 when it is
     * absent or attrs is null.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            val typedArray = context.theme?.obtainStyledAttributes(
                attrs,
                AttributeIds.roundedFrameLayoutAttrs,
                defStyleAttr,
                0
            )
            typedArray?.let {
                cornerRadius = it.getDimension(0, 0f)
                it.recycle()
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (cornerRadius > 0f) {
            drawClipped(canvas) { super.dispatchDraw(it) }
        } else {
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Unlike onDraw and onDrawForeground, draw and dispatchDraw clip only when the radius is
     * positive.
     */
    override fun draw(canvas: Canvas?) {
        if (canvas != null && cornerRadius > 0f) {
            drawClipped(canvas) { super.draw(it) }
        } else {
            super.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            drawClipped(canvas) { super.onDraw(it) }
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onDrawForeground(canvas: Canvas?) {
        if (canvas != null) {
            drawClipped(canvas) { super.onDrawForeground(it) }
        } else {
            super.onDrawForeground(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The reset is needed because the new rectangle would otherwise be added to the old one
        // and both would become part of the clip.
        if (!clipPath.isEmpty) {
            clipPath.reset()
        }
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        // The path covers 0,0 to w,h, so a view resized from 100x100 to 200x50 clips to the new
        // 200x50 rectangle.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        clipPath.close()
    }
}
