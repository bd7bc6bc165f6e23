/*
 * Draws a placeholder label: a gray background with small white text and equal padding on all four
 * sides, applied each time the view is attached.
 */
package tv.zenbetix.adsmanager.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

internal class PlaceholderTextView constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Styling runs on every attach, so values set before attaching are overwritten.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        background = ColorDrawable(Color.GRAY)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // 12dp in pixels; at density 2.0 this gives 24, and toInt truncates fractions.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
    }

}
