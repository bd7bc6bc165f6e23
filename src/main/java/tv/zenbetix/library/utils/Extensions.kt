package tv.zenbetix.library.utils

import android.graphics.Bitmap
import android.widget.ImageView
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/** Kotlin forms of the helpers in this package, as the screens call them. */

/** The text with its first letter in upper case (see [StringUtils.capitalize]). */
fun String.capitalize(): String = StringUtils.capitalize(this)

/** This string as a number, or [default] when it is null or not a number. */
fun String?.parseInt(default: Int): Int = IntParser.parse(this, default)

/** This value rounded half-up to [decimals] places (1.256 with 2 gives 1.26). */
fun Double.roundToDecimals(decimals: Int): Double =
    BigDecimal.valueOf(this).setScale(decimals, RoundingMode.HALF_UP).toDouble()

/** See [DateFormats.formatDateUs]. */
fun formatDateUs(seconds: Long): String = DateFormats.formatDateUs(seconds)

/** See [DateFormats.formatMillis]. */
fun formatMillis(millis: Long, pattern: String): String = DateFormats.formatMillis(millis, pattern)

/** See [DateFormats.formatDate]. */
fun Date.formatDate(pattern: String): String = DateFormats.formatDate(this, pattern)

/** See [BitmapUtils.setRoundedBitmap]. */
fun ImageView.setRoundedBitmap(bitmap: Bitmap) = BitmapUtils.setRoundedBitmap(this, bitmap)
