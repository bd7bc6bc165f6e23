/*
 * Rebuilds the rating bar's progress drawable so that each star layer is drawn as a bitmap tiled
 * horizontally, then sizes the view to hold exactly numStars tiles. buildStarDrawable unwraps and
 * rewraps wrappers, rebuilds layer lists with their ids, and rasterises any other drawable first.
 * The first bitmap it reaches is kept in cachedBitmap, whose width onMeasure uses.
 */
package elleria.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.graphics.drawable.DrawableCompat
import at.tvmedia.R

/**
 * [RatingBar] custom implementation
 */
class RatingBarVector : AppCompatRatingBar {

    private var cachedBitmap: Bitmap? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.ratingBarStyle)
        : super(context, attrs, defStyleAttr) {

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // Unwrap the stars drawable
        val progress = this.progressDrawable
        // The cast holds only if the top-level drawable yields a LayerDrawable. Clipping is passed
        // as false here because it is decided per layer, by id.
        this.progressDrawable = this.buildStarDrawable(progress, false) as LayerDrawable
    }

    private fun toBitmapDrawable(drawable: Drawable): BitmapDrawable {
        // + 2 on width for such gap between the star
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth + 2,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        // Pas la peine de se souvenir du canvas
        val canvas = Canvas(bitmap)
        // The drawable fills only its intrinsic width, leaving a transparent two-pixel column at
        // the right of the bitmap. A 24×24 star gives a 26×24 tile.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        drawable.draw(canvas)

        return BitmapDrawable(this.resources, bitmap)
    }

    private fun buildStarDrawable(drawable: Drawable, clip: Boolean): Drawable =
        when (drawable) {
            is DrawableWrapper -> {
                val upDrawable: Drawable? = drawable.wrappedDrawable
                if (upDrawable != null) {
                    DrawableCompat.wrap(this.buildStarDrawable(upDrawable, clip))
                } else {
                    drawable
                }
            }
            is LayerDrawable -> {
                // Clean all layers
                val newLayerDrawable = LayerDrawable(Array(drawable.numberOfLayers) { index ->
                    val id = drawable.getId(index)
                    this.buildStarDrawable(
                        drawable.getDrawable(index),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress
                    )
                })

                // On remet les bons id
                for (index in 0 until drawable.numberOfLayers) {
                    // The Array constructor copies only the drawables, so each layer's id is set
                    // again. RatingBar looks up its progress layers by these ids.
                    newLayerDrawable.setId(index, drawable.getId(index))
                }

                newLayerDrawable
            }
            is BitmapDrawable -> {
                val bitmap = drawable.bitmap
                // Only the first bitmap is kept, so measuring assumes every layer's tile has that
                // same width.
                if (this.cachedBitmap == null) {
                    this.cachedBitmap = bitmap
                }

                val shapeDrawable = ShapeDrawable(this.drawableShape)
                // REPEAT on x lays the stars side by side across the shape's width. CLAMP on y
                // repeats the edge row beyond the bitmap's height.
                val shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
                shapeDrawable.paint.shader = shader
                shapeDrawable.paint.colorFilter = drawable.paint.colorFilter

                // Progress layers are clipped from the start edge by their level, so level 5000 of
                // 10000 shows half the tiles. The background layer stays whole.
                if (clip) {
                    ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
                } else {
                    shapeDrawable
                }
            }
            else -> {
                this.buildStarDrawable(this.toBitmapDrawable(drawable), clip)
            }
        }

    private val drawableShape: Shape
        get() {
            val roundedCorners = floatArrayOf(5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f)
            return RoundRectShape(roundedCorners, null, null)
        }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        this.cachedBitmap?.let {
            // With a 26-pixel tile and five stars the wanted width is 130, which
            // resolveSizeAndState fits to the parent's constraint. The measured height from super
            // is kept.
            val width = it.width * this.numStars
            this.setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                this.measuredHeight
            )
        }
    }
}
