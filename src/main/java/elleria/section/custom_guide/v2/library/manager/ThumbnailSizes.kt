/*
 * Scales a base integer resource by screen density to get the package logo width. The result is
 * stored as a string under a fixed key in size cache 9, so later calls parse the cached text
 * instead of recomputing it.
 */
package elleria.section.custom_guide.v2.library.manager

import android.content.res.Resources
import at.tvmedia.R
import elleria.images.ImageLoader

// Package logo width in pixels, computed once per density and cached.
fun ImageLoader.thumbnailWidth(resources: Resources): Int {
    val density = initDensity(resources)

    return getSizeCache(9).run {
        (get(THUMBNAILS_WIDTH_KEY) ?: run {
            val value = (resources.getInteger(R.integer.base_package_logo_size) * density).toString()
            put(THUMBNAILS_WIDTH_KEY, value)
            value
        }).toInt()
    }
}

private const val THUMBNAILS_WIDTH_KEY = "thumb"
