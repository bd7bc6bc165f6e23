package tv.zenbetix.library.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.appcompat.R

/**
 * Sizes of the screen and of the system bars, and dp to pixel conversion.
 */
object DisplayUtils {

    /** [dp] in pixels for these resources' density, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics))

    @JvmStatic
    fun getScreenWidthDp(resources: Resources): Int = resources.configuration.screenWidthDp

    /** Height of a toolbar, from AppCompat's default action bar height. */
    @JvmStatic
    fun getToolbarHeight(resources: Resources): Int =
        resources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)

    /** Height of the action bar that the activity's theme gives (`actionBarSize`). */
    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        } else {
            getToolbarHeight(context.resources)
        }
    }

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int = getStatusBarHeight(activity.resources, 24)

    /** The system's status bar height, or [defaultDp] when the system gives none. */
    @JvmStatic
    fun getStatusBarHeight(resources: Resources, defaultDp: Int): Int =
        systemDimension(resources, "status_bar_height") ?: dpToPx(resources, defaultDp)

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int =
        systemDimension(context.resources, "navigation_bar_height") ?: 0

    private fun systemDimension(resources: Resources, name: String): Int? {
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else null
    }
}
