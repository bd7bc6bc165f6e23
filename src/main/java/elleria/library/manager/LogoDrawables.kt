/*
 * Builds placeholder logo drawables: a solid coloured rectangle of the requested size, optionally
 * with a tinted, centred icon bitmap layered on top, in a dark or light palette. Every public
 * builder funnels into buildLayerDrawable, which looks results up in a SizeLimitedCache
 * constructed with 5 and keyed by an MD5 of all parameters, and builds and stores a new
 * LayerDrawable only on a miss. All methods are synchronized on the object, which guards the
 * shared cache.
 */
package elleria.library.manager

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import at.tvmedia.R
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.isDarkMode
import com.telsanex.kotlin.extensions.md5
import elleria.library.misc.SizeLimitedCache
import elleria.library.utils.BitmapUtils

object LogoDrawables {
    private val drawableCache = SizeLimitedCache<String, Drawable>(5)
    @Synchronized
    fun clear() {
        drawableCache.clear()
    }

    @JvmStatic
    @Synchronized
    fun createDefaultDrawable(context: Context, width: Int, height: Int): Drawable {
        // With no icon, only the background shape is drawn, and its colour is the dark logo
        // colour.
        return buildLayerDrawable(context, width, height, null, null, R.color.ph_dark_logo_color, null)
    }

    @JvmStatic
    @Synchronized
    fun createDarkDrawable(context: Context, width: Int, height: Int, iconRes: Int): Drawable {
        // Always uses the dark palette whatever the system theme, with bottom padding 0; 0 and
        // null produce different cache keys, so this never shares an entry with a null-padding
        // call.
        return buildLayerDrawable(context, width, height, iconRes,
                R.color.ph_dark_logo_color, R.color.ph_dark_background_color, 0)
    }

    @JvmStatic
    @Synchronized
    fun createThemedDrawable(context: Context, width: Int, height: Int, iconRes: Int, useFallback: Boolean = true, paddingBottom: Int? = null): Drawable {
        // Dark colours apply only when useFallback is true, the device runs Android Q or newer and
        // the context is in dark mode; passing useFallback = false therefore forces the light
        // palette.
        return if (useFallback && AndroidVersion.isAtLeastQ() && context.isDarkMode) {
            buildLayerDrawable(context, width, height, iconRes,
                    R.color.ph_dark_logo_color, R.color.ph_dark_background_color, paddingBottom)
        } else buildLayerDrawable(context, width, height, iconRes,
                R.color.ph_light_logo_color, R.color.ph_light_background_color, paddingBottom)
    }

    @JvmStatic
    @Synchronized
    fun buildLayerDrawable(context: Context, width: Int, height: Int, iconRes: Int? = null,
                           iconTintRes: Int? = null, backgroundTintRes: Int, paddingBottom: Int? = null): Drawable {
        val drawable: Drawable
        // The key covers width, height, icon, icon tint, background resource and bottom padding,
        // for example "120.80.null.null.<colour id>.null" for a 120x80 drawable with no icon.
        val cacheKey = "$width.$height.$iconRes.$iconTintRes.$backgroundTintRes.$paddingBottom".md5()

        // The key holds resource ids rather than resolved colours, so a hit returns colours
        // resolved from the first caller's context even after a configuration change, until
        // clear() empties the cache.
        if (drawableCache.containsKey(cacheKey)) {
            drawable = drawableCache[cacheKey] as Drawable
        } else {
            val backgroundColor = ContextCompat.getColor(context, backgroundTintRes)
            var layerDrawable: LayerDrawable
            val shapeDrawable = ShapeDrawable().apply {
                paint.color = backgroundColor
                intrinsicWidth = width
                intrinsicHeight = height
                if (paddingBottom != null) {
                    // In LayerDrawable's default nested padding mode this padding insets the icon
                    // layer, so with height 80 and paddingBottom 20 the icon is centred in the top
                    // 60 pixels, at y = 30 instead of 40.
                    setPadding(0, 0, 0, paddingBottom)
                }
            }
            // The icon layer needs both a resource and a tint; if either is null, the drawable has
            // only the background layer.
            if (iconRes != null && iconTintRes != null) {
                val colorTint = ContextCompat.getColor(context, iconTintRes)
                layerDrawable = LayerDrawable(arrayOf(shapeDrawable,
                        BitmapDrawable(context.resources, BitmapUtils.loadBitmap(context, iconRes)).apply {
                            DrawableCompat.setTint(this, colorTint)
                            gravity = Gravity.CENTER
                        }))
            } else {
                layerDrawable = LayerDrawable(arrayOf(shapeDrawable))
            }
            drawable = layerDrawable
            drawableCache.put(cacheKey, drawable)
        }

        return drawable
    }
}
