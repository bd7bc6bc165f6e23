package com.telsanex.kotlin.extensions

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

/** Cached instance */
private var uiModeManager: UiModeManager? = null

/**
 * Provide the current UI mode type.
 */
@SuppressLint("SwitchIntDef")
fun Context.getUIModeValue(): Int {
    // A missing manager or an unrecognised mode type falls back to NORMAL. Unknown devices are
    // therefore treated as phones or tablets.
    getUiModeManager()?.currentModeType?.let {
        return when (it) {
            Configuration.UI_MODE_TYPE_CAR,
            Configuration.UI_MODE_TYPE_DESK,
            Configuration.UI_MODE_TYPE_NORMAL,
            Configuration.UI_MODE_TYPE_APPLIANCE,
            Configuration.UI_MODE_TYPE_TELEVISION,
            Configuration.UI_MODE_TYPE_WATCH,
            Configuration.UI_MODE_TYPE_VR_HEADSET -> {
                it
            }
            else -> Configuration.UI_MODE_TYPE_NORMAL
        }
    }

    return Configuration.UI_MODE_TYPE_NORMAL
}

fun Context.getUiModeManager(): UiModeManager? {
    if (uiModeManager == null) {
        // Uses the application context because the manager is kept in a file-level field and must
        // not hold an Activity.
        uiModeManager = applicationContext
                .getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    }

    return uiModeManager
}

/**
 * Is running on a device where UI is primarily rendered on an external screen and interaction is performed using buttons and arrows.
 */
fun Context.isAppliance(): Boolean {
    return getUIModeValue() == Configuration.UI_MODE_TYPE_APPLIANCE
}

/**
 * Is running on a car.
 */
fun Context.isCar(): Boolean {
    return getUIModeValue() == Configuration.UI_MODE_TYPE_CAR
}

/**
 * Is the device in dark mode?.
 */
fun Context.isDarkMode(): Boolean {
    val uiMode = resources.configuration.uiMode

    // uiMode packs the type and night bits together, so the night bits are masked out first.
    // UNDEFINED counts as not dark.
    return when (uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO,
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }
}

/**
 * Is running on a desk.
 */
fun Context.isDesk(): Boolean {
    return getUIModeValue() == Configuration.UI_MODE_TYPE_DESK
}

/**
 * Is portrait mode.
 */
fun Context.isPortrait(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

/**
 * Is landscape mode.
 */
fun Context.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Is running on a phone.
 */
fun Context.isSmartphone(): Boolean {
    // smallestScreenWidthDp does not change with rotation. A 411dp phone stays a phone in
    // landscape.
    val screenWidthDp = resources.configuration.smallestScreenWidthDp

    // Requires NORMAL mode, so TV, car or watch never count as a phone even on small screens.
    return getUIModeValue() == Configuration.UI_MODE_TYPE_NORMAL
            && screenWidthDp < 600
}

/**
 * Is running on a large tablet. (Smallest width of at least 720dp)
 */
fun Context.isLargeTablet(): Boolean {
    // Tablets split at 720dp. Every tablet is exactly one of large or small.
    return isTablet()
            && resources.configuration.smallestScreenWidthDp >= 720
}

/**
 * Is running on a small tablet. (Smallest width below 720dp)
 */
fun Context.isSmallTablet(): Boolean {
    return isTablet()
            && resources.configuration.smallestScreenWidthDp < 720
}

/**
 * Is running on a tablet.
 * Beyond 600dp is considered a tablet
 */
fun Context.isTablet(): Boolean {
    val screenWidthDp = resources.configuration.smallestScreenWidthDp

    // The 600dp threshold mirrors isSmartphone, so NORMAL devices are either phone or tablet,
    // never both.
    return getUIModeValue() == Configuration.UI_MODE_TYPE_NORMAL && screenWidthDp >= 600
}

/**
 * Is running on a TV.
 */
fun Context.isTelevision(): Boolean {
    return getUIModeValue() == Configuration.UI_MODE_TYPE_TELEVISION
}

/**
 * Is running on a wearable device.
 */
@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
fun Context.isWatch(): Boolean {
    return getUIModeValue() == Configuration.UI_MODE_TYPE_WATCH
}

/* The same checks in the property and plain-function forms that callers use. */
val Context.isTablet: Boolean @JvmName("isTabletValue") get() = isTablet()
val Context.isSmartphone: Boolean @JvmName("isSmartphoneValue") get() = isSmartphone()
val Context.isLargeTablet: Boolean @JvmName("isLargeTabletValue") get() = isLargeTablet()
val Context.isPortrait: Boolean @JvmName("isPortraitValue") get() = isPortrait()
val Context.isLandscape: Boolean @JvmName("isLandscapeValue") get() = isLandscape()
@JvmName("isTabletOf") fun isTablet(context: Context) = context.isTablet()
@JvmName("isSmartphoneOf") fun isSmartphone(context: Context) = context.isSmartphone()
@JvmName("isLargeTabletOf") fun isLargeTablet(context: Context) = context.isLargeTablet()
@JvmName("isPortraitOf") fun isPortrait(context: Context) = context.isPortrait()
@JvmName("isLandscapeOf") fun isLandscape(context: Context) = context.isLandscape()
@JvmName("isTelevisionOf") fun isTelevision(context: Context) = context.isTelevision()
@JvmName("isDarkModeOf") fun isDarkMode(context: Context) = context.isDarkMode()
val Context.isDarkMode: Boolean @JvmName("isDarkModeValue") get() = isDarkMode()
