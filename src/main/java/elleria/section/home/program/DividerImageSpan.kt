/*
 * Draws a drawable resource in place of the spanned text, shifted down from the line top by a
 * dimension resource; applyDividerSpans creates one of these per placeholder match.
 */
package elleria.section.home.program

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

internal class DividerImageSpan(context: Context, @DrawableRes resId: Int, @DimenRes marginRes: Int) : DynamicDrawableSpan() {
    private val dividerDrawable: Drawable? = ContextCompat.getDrawable(context, resId)
    private val verticalOffset: Float = context.resources.getDimension(marginRes)

    init {
        // Runs after both fields are set, and DynamicDrawableSpan measures the span's width from
        // these bounds. getDrawable asserts non-null, so resId must resolve to a drawable.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Save and restore keep the translation from carrying into later text drawing on the same
        // canvas.
        canvas.save()
        canvas.translate(x, top + verticalOffset)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable = dividerDrawable!!
}
