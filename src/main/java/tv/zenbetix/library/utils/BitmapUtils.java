/*
 * Shows a bitmap in an ImageView as a circle.
 */
package tv.zenbetix.library.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class BitmapUtils {
    public static void setRoundedBitmap(ImageView view, Bitmap bitmap) {
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        // Circular mode crops the bitmap to a circle whose diameter is the shorter side.
        rounded.setCircular(true);
        view.setImageDrawable(rounded);
    }
}
