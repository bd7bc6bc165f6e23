/*
 * Single-method contract to load an image from a URL into an ImageView.
 */
package tv.zenbetix.adsmanager.common

import android.widget.ImageView

fun interface ImageLoader {
    fun load(imageUrl: String, imageView: ImageView)
}
