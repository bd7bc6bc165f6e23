/*
 * A background span that draws nothing until pressed; while pressed, it paints the link color at
 * alpha 0x80 behind its range. PressableLinkMovementMethod toggles it during touches.
 */
package elleria.ui.programdetail

import android.graphics.Color
import android.text.TextPaint
import android.text.style.BackgroundColorSpan

import androidx.core.graphics.ColorUtils

internal class PressedBackgroundSpan : BackgroundColorSpan(Color.TRANSPARENT) {

    private var pressed = false

    fun setPressed(pressed: Boolean) {
        this.pressed = pressed
    }

    override fun updateDrawState(ds: TextPaint) {
        if (pressed) {
            ds.bgColor = ColorUtils.setAlphaComponent(ds.linkColor, 0x80)
        } else {
            super.updateDrawState(ds)
        }
    }
}
