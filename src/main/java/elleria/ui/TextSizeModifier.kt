/*
 * Controls a text size panel inside the given view. The slider shows the stored "pref_font_size"
 * value, or 16 when that reads -1, and writes the value back only when the user moves it. The
 * validate button hides the panel, and toggle flips its visibility.
 */
package elleria.ui

import android.view.View
import at.tvmedia.R
import com.google.android.material.slider.Slider
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.isVisible
import com.telsanex.kotlin.extensions.ui.show
import elleria.library.manager.PreferencesHelper

class TextSizeModifier(private val view: View) {

    private val context = view.context.applicationContext

    private val groupView: View = view.findViewById(R.id.viewGroupTextSizeModifier)
    private val slider: Slider = view.findViewById(R.id.sliderAdjustTextSize)

    init {

        view.findViewById<View>(R.id.btnValidate).setOnClickListener { hide() }

        slider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                PreferencesHelper.putInt(
                    context,
                    "pref_font_size",
                    value.toInt()
                )
            }
        }

        val currentFontSize =
            PreferencesHelper.getInt(context, "pref_font_size")

        if (currentFontSize != -1) {
            slider.value = currentFontSize.toFloat()
        } else {
            slider.value = 16f
        }
    }

    companion object

    fun hide() = groupView.hide()
    fun show() = groupView.show()

    fun toggle() {
        if (groupView.isVisible()) {
            hide()
        } else {
            show()
        }
    }
}
