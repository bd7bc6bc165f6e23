package tv.zenbetix.library.utils;

import android.content.res.Resources;

import androidx.annotation.DimenRes;

/**
 * Resource helpers of the image options.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** A dimension resource in whole pixels. */
    public static int dimenToPixels(Resources resources, @DimenRes int dimenRes) {
        return resources.getDimensionPixelSize(dimenRes);
    }
}
