package tv.zenbetix.library.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Locale;

/**
 * Text and icon helpers of the screens: French date labels start with a capital, menu icons take
 * the colour of their screen.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The text with its first letter in upper case ("lun. 3 mai" gives "Lun. 3 mai"). */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase(Locale.FRENCH) + text.substring(1);
    }

    /** A tinted copy of the icon; the shared drawable is left as it was. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
