/*
 * Kotlin extensions that route ImageView loading through ImageLoader. loadImage and
 * loadImageWithPlaceholder both delegate to loadImageWithOptions, which passes non-blank URLs to
 * ImageLoader.loadIntoView, and clear cancels the view's pending request.
 */
@file:JvmName("ImageViewKt")

package elleria.kotlin_extensions

import android.widget.ImageView
import elleria.images.ImageLoader

fun ImageView?.clear() {
    if (this != null) {
        ImageLoader.cancelRequest(this)
    }
}

fun ImageView.loadImage(url: String?, callback: ImageLoader.ImageCallback?) {
    loadImageWithOptions(url, callback, null)
}

fun ImageView.loadImageWithOptions(
    url: String?, callback: ImageLoader.ImageCallback?,
    options: ImageLoader.ImageOptions?) {
    // A null or blank URL never reaches the loader. With null options the view keeps its current
    // drawable; otherwise errorDrawable wins over placeholder.
    if (url.isNullOrBlank()) {
        if (options != null) {
            if (options.errorDrawable != null) {
                setImageDrawable(options.errorDrawable)
            } else if (options.placeholder != null) {
                setImageDrawable(options.placeholder)
            } else {
                setImageDrawable(null)
            }
        }
    } else {
        ImageLoader.loadIntoView(this, url, options, callback)
    }
}

fun ImageView.loadImageWithPlaceholder(url: String?, options: ImageLoader.ImageOptions?) {
    loadImageWithOptions(url, null, options)
}
