/*
 * Builds "WIDTHxHEIGHT" size strings for news and people-slideshow images. Each one multiplies
 * integer width and height resources by the density from initDensity. Each function looks in the
 * cache that getSizeCache returns for its own argument and computes a string only when that key
 * has no entry.
 */
package elleria.section.news

import android.content.res.Resources
import at.tvmedia.R
import elleria.images.ImageLoader

internal fun ImageLoader.newsImageSize(resources: Resources, imageSize: String): String {
    val density = initDensity(resources)
    // The cache lookup is keyed by the size name, so the resource reads and string building below
    // run only on a miss.
    val sizeCache = getSizeCache(3)
    var size: String? = sizeCache[imageSize]
    if (size == null) {
        when (imageSize) {
            "large" ->
                size = "${resources.getInteger(R.integer.base_news_large_width) * density}x${resources.getInteger(R.integer.base_news_large_height) * density}"
            "medium" ->
                size = "${resources.getInteger(R.integer.base_news_medium_width) * density}x${resources.getInteger(R.integer.base_news_medium_height) * density}"
            "thumb" ->
                size = "${resources.getInteger(R.integer.base_news_thumb_width) * density}x${resources.getInteger(R.integer.base_news_thumb_height) * density}"
        }
        sizeCache.put(imageSize, size)
    }
    // A key other than large, medium or thumb leaves size null, so the caller gets an empty
    // string.
    return size ?: ""
}

internal fun ImageLoader.peopleSlideshowImageSize(resources: Resources, imageSize: String): String {
    val density = initDensity(resources)
    // Unlike newsImageSize, this passes 10 to getSizeCache.
    val sizeCache = getSizeCache(10)
    var size: String? = sizeCache[imageSize]
    if (size == null) {
        when (imageSize) {
            // every known size uses the slideshow's normal dimensions
            "large", "medium", "thumb" ->
                size = "${resources.getInteger(R.integer.base_people_slideshow_normal_width) * density}x${resources.getInteger(R.integer.base_people_slideshow_normal_height) * density}"
        }
        sizeCache.put(imageSize, size)
    }
    // As in newsImageSize, an unknown size name yields an empty string.
    return size ?: ""
}
