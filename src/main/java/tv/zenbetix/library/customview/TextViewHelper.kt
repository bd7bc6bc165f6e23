/*
 * Sets a text view background from a styled attribute array and turns HTML text into a Spanned on
 * every API level.
 */
package tv.zenbetix.library.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import tv.zenbetix.library.StyleableAttrs

/** Helpers for text views */
object TextViewHelper {

    /**
     * Returns null when the attribute is absent or does not hold a resource, because getResourceId
     * then falls back to -1.
     */
    private fun loadDrawable(
        typedArray: TypedArray,
        context: Context,
        resourceId: Int
    ): Drawable? {
        if (typedArray.hasValue(resourceId)) {
            val imageId = typedArray.getResourceId(resourceId, -1)
            if (imageId > 0) {
                return AppCompatResources.getDrawable(context, imageId)
            }
        }
        return null
    }

    /** Apply background drawable to text view */
    fun applyDrawable(textView: TextView, typedArray: TypedArray) {
        val attrBackground = StyleableAttrs.background
        // With the attribute absent, the existing background stays; a present value that is not a
        // resource sets a null background.
        if (typedArray.hasValue(attrBackground)) {
            ViewCompat.setBackground(textView, loadDrawable(typedArray, textView.context, attrBackground))
        }
    }

    /** Create spanned from a string with html */
    @Suppress("DEPRECATION")
    fun fromHtml(htmlText: String): Spanned {
        // From API 24 the flagged overload is required; legacy mode keeps the block spacing of the
        // older one-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(htmlText)
        }
    }

}
