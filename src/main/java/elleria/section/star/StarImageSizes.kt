/*
 * Turns a star image size name into a "width x height" string, scaling the dimensions stored as
 * integer resources by the screen density. Results are kept in a size cache keyed by the name, so
 * resources are read again only when the cache has no entry for it.
 */
@file:JvmName("StarImageSizes")

package elleria.section.star

import android.content.res.Resources

import at.tvmedia.R

import elleria.images.ImageLoader

fun ImageLoader.getStarImageSize(resources: Resources, imageSize: String): String {
    val density = this.initDensity(resources)

    val cache = getSizeCache(4)
    return cache.get(imageSize) ?: run {
        // Each side is the integer resource for that size multiplied by density; names other than
        // large, medium and thumb give null.
        val size = when (imageSize) {
            "large" -> "${resources.getInteger(R.integer.base_star_image_large_width) * density}x${resources.getInteger(R.integer.base_star_image_large_height) * density}"
            "medium" -> "${resources.getInteger(R.integer.base_star_image_medium_width) * density}x${resources.getInteger(R.integer.base_star_image_medium_height) * density}"
            "thumb" -> "${resources.getInteger(R.integer.base_star_image_thumb_width) * density}x${resources.getInteger(R.integer.base_star_image_thumb_height) * density}"
            else -> null
        }
        // A null result is stored as is, and the caller receives an empty string for an unknown
        // name.
        cache.put(imageSize, size)
        size ?: ""
    }
}
