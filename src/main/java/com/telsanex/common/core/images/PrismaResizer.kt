/*
 * Turns an image url template into a concrete url by replacing placeholders for transformation,
 * extra path parameters, size, name and format. The url is kept as a Parcelable value that writes
 * and reads just that one string. Every resizedUrl overload and the nullable extensions lead to
 * the full resizedUrl. It picks the format, builds the parameter segment, works out the size and
 * then replaces each placeholder in turn. A null receiver or a null or empty url gives an empty
 * string instead of a url.
 */
package com.telsanex.common.core.images

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import android.text.TextUtils

@Keep
open class PrismaResizer(url: String?) : Parcelable {
    open val originUrl: String? = url

    /**
     * A null string read from the parcel becomes "", so a round trip turns a null url into an
     * empty one; hasImage stays false either way.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originUrl)
    }

    override fun toString(): String {
        return originUrl ?: ""
    }


    fun hasImage(): Boolean {
        // False for null, empty or whitespace-only urls.
        return !(originUrl ?: "").isBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    fun resizedUrl(imageSizeString: String): String {
        return resizedUrl(size = imageSizeString)
    }

    fun resizedUrl(imageSizeString: String, crop: String? = null): String {
        return resizedUrl(size = imageSizeString, crop = crop)
    }

    /**
     * Builds the url from a width and a height, a dimension that is not above 0 becoming "auto".
     */
    fun resizedUrl(width: Int = 0, height: Int = 0, crop: String? = null): String {
        return resizedUrl(transformation = PrismaResizer.TRANSFORM_FIT, width = width, height = height, crop = crop)
    }

    fun resizedUrl(imageSize: String, crop: String? = null, format: String = PrismaResizer.FORMAT_JPG, quality: Int = 80): String {
        return resizedUrl(size = imageSize, crop = crop, format = format, quality = quality)
    }

    fun resizedUrl(transformation: String = PrismaResizer.TRANSFORM_FIT, width: Int = 0, height: Int = 0, size: String? = null, name: String = PrismaResizer.DEFAULT_NAME, quality: Int = 80, crop: String? = null, format: String = PrismaResizer.FORMAT_JPG): String {

        // Null and empty urls return "" at once; a whitespace-only url is not caught here and
        // still goes through substitution.
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl ?: ""
        }

        // Any url ending in "png" forces PNG over the requested format, which also drops the
        // quality parameter below.
        val finalImageFormat: String = if ((originUrl ?: "").endsWith("png")) {
            FORMAT_PNG
        } else {
            format
        }

        var url = originUrl ?: ""

        // String.replace swaps every literal occurrence; it is not a regex match.
        url = url.replace(PATTERN_TRANSFORMATION, transformation)

        var parameters = ""

        //QUALITY BUILDING
        if (FORMAT_JPG == finalImageFormat) {
            // Only JPG gets a quality, e.g. quality 80 gives "quality/80".
            parameters = "$parameters" + "quality/$quality"
        }

        //CROP BUILDING
        if (TRANSFORM_FIT == transformation && crop != null) {
            if (parameters.isBlank().not()) {
                parameters += "/"
            }
            parameters = "$parameters" + "crop-from/$crop"
        }

        //URL SYNTAX GOOD MANAGEMENT
        if (parameters.isBlank()) {
            // An empty segment is replaced by "_" so the path keeps its slot, e.g. a PNG with no
            // crop.
            parameters = "_"
        }

        if (TRANSFORM_SCALE == transformation) {

            if (width > 0 && height > 0) {
                // the warning text is built but not shown
                "Only one dimension is neeeded for scale transform! current width:" + width + " & height:" + height + ". Width value will be used (" + width + "xauto)"
            }
        }

        // A non-blank size string wins over width and height.
        if (size != null && size.isBlank().not()) {
            url = url.replace(PATTERN_SIZE, size)
        } else if (width <= 0 && height <= 0) {

            // the warning text is built but not shown
            "You must set size for image ! current width:" + width + " & height:" + height + " A default value will be used (200xauto)"
            // With both dimensions at or below zero, the size falls back to "200xauto".
            url = url.replace(PATTERN_SIZE, "200xauto")

        } else {

            // Each non-positive dimension becomes "auto": width 300 and height 0 give "300xauto".
            val sizeWidth = "${
            if (width <= 0) {
                "auto"
            } else {
                width.toString()
            }
            }"

            val sizeHeight = "${
            if (height <= 0) {
                "auto"
            } else {
                height.toString()
            }
            }"

            url = url.replace(PATTERN_SIZE, "${sizeWidth}x${sizeHeight}")

        }

        // Parameters, name and format are replaced last, after the size.
        url = url.replace(PATTERN_PARAMETERS, parameters)
        url = url.replace(PATTERN_IMAGE_NAME, name)
        url = url.replace(PATTERN_IMAGE_FORMAT, finalImageFormat)

        return url

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrismaResizer> = object : Parcelable.Creator<PrismaResizer> {
            override fun createFromParcel(parcel: Parcel): PrismaResizer {
                return PrismaResizer(parcel)
            }

            override fun newArray(size: Int): Array<PrismaResizer?> {
                return arrayOfNulls(size)
            }
        }

        // TRANSFORMATION PARAMETER VALUES
        const val TRANSFORM_FIT = "fit"
        const val TRANSFORM_PAD = "pad"
        const val TRANSFORM_SCALE = "scale"

        // PATH MACROS, IS WITHOUT BACKSLASH AT END
        private const val PATTERN_TRANSFORMATION = "{transformation}"
        private const val PATTERN_PARAMETERS = "{parameters}"
        /**
         * Matched as one literal block, so a size is applied only when the template holds exactly
         * this text.
         */
        private const val PATTERN_SIZE = "{width}x{height}"
        private const val PATTERN_IMAGE_NAME = "{title}"
        private const val PATTERN_IMAGE_FORMAT = "{format}"

        const val CROP_FROM_BOTTOM = "bottom"
        const val CROP_FROM_TOP = "top"
        const val CROP_FROM_LEFT = "left"
        const val CROP_FROM_RIGHT = "right"


        const val DEFAULT_NAME = "image"

        const val FORMAT_JPG = "jpg"
        const val FORMAT_PNG = "png"

        /** Static forms of the extensions below. */
        fun exactSize(image: PrismaResizer?, size: String): String = image.exactSize(size)

        /**
         * A null image gives "".
         */
        fun scaleToWidth(image: PrismaResizer?, width: Int): String = image.scaleToWidth(width)
    }
}

/**
 * The url of this image fitted to [size] ("{width}x{height}", e.g. "300x169"), cropped from [crop] if given.
 * A missing image gives "", which the image loader treats as no image.
 */
fun PrismaResizer?.exactSize(size: String, crop: String? = null): String =
    this?.resizedUrl(size = size, crop = crop) ?: ""

/**
 * Goes through the fit path, so non-positive dimensions become "auto" and a null image gives "".
 */
fun PrismaResizer?.exactSize(width: Int, height: Int, crop: String? = null): String =
    this?.resizedUrl(width = width, height = height, crop = crop) ?: ""

/** The url of this image scaled to [width], its height following the ratio. */
fun PrismaResizer?.scaleToWidth(width: Int, format: String = PrismaResizer.FORMAT_JPG): String =
    this?.resizedUrl(transformation = PrismaResizer.TRANSFORM_SCALE, width = width, format = format) ?: ""
