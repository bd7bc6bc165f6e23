package elleria.library

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class CropAlphaTransformer
(/**
 * Maximum image width that we are willing to process, or -1 for no limit.
 *
 *
 * Images wider than this are passed through untouched.
 *
 *
 * Currently this only accounts for width, not height.
 *
 */
        private val maxSize: Int,
        // Only trim top/bottom
        private val onlyTopBottom: Boolean,

        // Only trim left/right
        private val onlyLeftRight: Boolean) : Transformation {

    override fun transform(bitmap: Bitmap): Bitmap {
        if (!bitmap.hasAlpha()) return bitmap
        if (maxSize != -1 && bitmap.width > maxSize) return bitmap

        // A disabled axis starts as the full range and stays untouched. An enabled axis starts
        // inverted, so the first visible pixel sets it.
        var left = if (onlyTopBottom) 0 else bitmap.width
        var right = if (onlyTopBottom) bitmap.width - 1 else -1

        var top = if (onlyLeftRight) 0 else bitmap.height
        var bottom = if (onlyLeftRight) bitmap.height - 1 else -1

        // Every pixel is read through getPixel, so the cost grows with width times height.
        for (y in 0 until bitmap.height) {
            for (x in 0 until bitmap.width) {
                // Alpha is the top byte of the ARGB int.
                val alpha = bitmap.getPixel(x, y) shr 24 and 255
                if (alpha > 0) { // pixel is not 100% transparent
                    if (!onlyTopBottom) {
                        if (x < left) {
                            left = x
                        }
                        if (x > right) {
                            right = x
                        }
                    }
                    if (!onlyLeftRight) {
                        if (y < top) {
                            top = y
                        }
                        if (y > bottom) {
                            bottom = y
                        }
                    }
                }
            }
        }

        if (right < left || bottom < top) return bitmap  // this also covers a fully transparent bitmap

        val trimmed = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)

        // createBitmap can return the source itself when the crop covers it all, and recycling it
        // then would free the result.
        if (trimmed != bitmap) {
            bitmap.recycle()
        }

        return trimmed
    }

    // Every parameter is in the key, so results with different settings are cached apart.
    override fun key(): String {
        return "CropAlphaTransformer:maxsize=$maxSize:onlyTB=$onlyTopBottom:onlyLR=$onlyLeftRight"
    }

}
