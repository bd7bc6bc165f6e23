/*
 * Resolves a theme attribute, following references, and returns the data field of the resulting
 * TypedValue.
 */
package elleria.kotlin_extensions

import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Resources.Theme.getThemeAttributeData(@AttrRes attr: Int): Int {
    val value = TypedValue()
    resolveAttribute(attr, value, true)
    return value.data
}
