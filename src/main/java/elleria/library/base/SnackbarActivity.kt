/*
 * Base activity that sets the window background from an overridable color, tracks screen views
 * opened from app shortcuts, and offers three snackbar helpers that differ only in color.
 */
package elleria.library.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import org.koin.android.ext.android.getKoin
import elleria.core.Colors
import elleria.core.CoreConstants
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.PremiumManager
import elleria.library.utils.UiUtils
import tv.zenbetix.library.base.ActivityBaseAppCompat

/**
 * Activity displays Snackbars.
 */
open class SnackbarActivity : ActivityBaseAppCompat() {
    private var orientationChanged = false
    /**
     * Resolved from Koin only on first access.
     */
    private val managerLazy = lazy { getKoin().get<PremiumManager>() }

    open fun getBackgroundColor() = Colors.BACKGROUND

    open fun showSnackbar(view: View, message: String, duration: Int) {
        UiUtils.showSnackbar(this, Colors.DEFAULT, view, message, duration)
    }

    open fun showSnackbarError(view: View, message: String, duration: Int) {
        UiUtils.showSnackbar(this, Colors.ERROR, view, message, duration)
    }

    open fun showSnackbarInfo(view: View, message: String, duration: Int) {
        UiUtils.showSnackbar(this, Color.WHITE, view, message, duration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses change the window background by overriding getBackgroundColor.
        setWindowBackground(ColorDrawable(resolveColor(getBackgroundColor())))
        // True when the saved orientation differs from the current one, for example saved in
        // portrait and restored in landscape.
        if (savedInstanceState != null && savedInstanceState.containsKey(LAST_ORIENTATION)) {
            orientationChanged = savedInstanceState.getInt(LAST_ORIENTATION) != resources.configuration.orientation
        }
        orientationChanged.toString()
        // Launches from a shortcut are tracked as the shortcut screen, formatted with the shortcut
        // ID.
        if (intent.hasExtra("extra_shortcut_id")) {
            val shortcutId = intent.getStringExtra("extra_shortcut_id")
            AnalyticsTracker.trackScreenFormatted(this, CoreConstants.SHORTCUT_SCREEN_ID, shortcutId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The orientation is saved only during configuration changes, so any other restore finds
        // no key and leaves orientationChanged false.
        if (isChangingConfigurations) {
            outState.putInt(LAST_ORIENTATION, resources.configuration.orientation)
        }
    }

    companion object {
        private const val LAST_ORIENTATION = "lastOrientation"
    }
}
