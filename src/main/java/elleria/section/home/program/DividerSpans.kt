/*
 * Attaches a new DividerImageSpan over every pattern match in the receiver, so the matched
 * characters draw as the image; the receiver is changed in place and returned.
 */
package elleria.section.home.program

import android.content.Context
import android.text.Spannable

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

import java.util.regex.Pattern

internal fun Spannable.applyDividerSpans(context: Context, pattern: Pattern, @DrawableRes drawableRes: Int, @DimenRes marginRes: Int): Spannable {
    val matcher = pattern.matcher(this)
    while (matcher.find()) {
        setSpan(DividerImageSpan(context, drawableRes, marginRes), matcher.start(), matcher.end(), 0)
    }
    return this
}
