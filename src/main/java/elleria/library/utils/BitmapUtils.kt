/*
 * Turns drawable resources into ARGB_8888 bitmaps by drawing the drawable onto a canvas at its
 * intrinsic size.
 */
package elleria.library.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

object BitmapUtils: tv.zenbetix.library.utils.BitmapUtils() {

    @JvmStatic
    fun loadBitmap(context: Context, @DrawableRes drawableRes: Int): Bitmap? {
        // Returns null when the resource is missing, when getDrawable yields null, or when
        // toBitmap cannot create the bitmap.
        return try {
            AppCompatResources.getDrawable(context, drawableRes)?.let {
                toBitmap(it)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Convert Drawable to Bitmap
     *
     * @param drawable: Drawable to convert
     * @return converted bitmap
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds must match the bitmap, or the drawable draws at whatever bounds it already
        // had.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
