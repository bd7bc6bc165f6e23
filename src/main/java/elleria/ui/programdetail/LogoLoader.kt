/*
 * Loads a program image into an ImageView only once per view, and uses a Boolean tag as the flag
 * that makes later calls do nothing. The placeholder is a dark logo drawable at the given preview
 * size, using the 225dp logo on tablets and the 150dp logo otherwise. The image is requested at
 * the "large" program size, with "top" passed to exactSize.
 */
package elleria.ui.programdetail

import android.widget.ImageView

import at.tvmedia.R

import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.isTablet

import elleria.images.ImageLoader
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.manager.LogoDrawables
import elleria.library.model.gson.ImageTemplate

interface LogoLoader {
    fun loadLogo(image: ImageTemplate?, iv: ImageView, previewWidthPx: Int, previewHeightPx: Int) {
        val context = iv.context
        val resources = context.resources

        if (iv.tag !is Boolean/*logo already loaded*/) {
            iv.tag = true

            val options = ImageLoader.newOptions().apply {
                placeholder = LogoDrawables.createDarkDrawable(context, previewWidthPx, previewHeightPx, if (context.isTablet) R.drawable.logo_tintable_full_225dp else R.drawable.logo_tintable_full_150dp)
            }
            val resizedLarged: String? = image?.let {
                image.exactSize(ImageLoader.getProgramImageSize(resources, "large"), "top")
            }
            iv.loadImageWithPlaceholder(resizedLarged, options)
        }
    }

}
