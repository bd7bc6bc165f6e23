package tv.zenbetix.library.base

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.view.MenuItem
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import at.tvmedia.R

/**
 * Base of the app's activities: window background, the toolbar as action bar with its title and
 * back arrow, colours from resources and dialog fragments.
 */
open class ActivityBaseAppCompat : AppCompatActivity() {

    val fragManager: FragmentManager
        get() = supportFragmentManager

    fun setWindowBackground(drawable: Drawable?) {
        window.setBackgroundDrawable(drawable)
    }

    fun setBackgroundResource(@DrawableRes resId: Int) {
        window.setBackgroundDrawableResource(resId)
    }

    @ColorInt
    fun getColorCompat(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

    @ColorInt
    fun getColorFromRes(@ColorRes resId: Int): Int = getColorCompat(resId)

    @ColorInt
    fun resolveColor(@ColorRes resId: Int): Int = getColorCompat(resId)

    fun getCurrentActionBar(): ActionBar? = supportActionBar

    /**
     * Makes the layout's `toolbar` the action bar, if the layout has one, with [title] (0: none)
     * and a back arrow when [backEnabled] (by default: the screens that call it go back).
     */
    @JvmOverloads
    fun setupActionBar(@StringRes title: Int = 0, backEnabled: Boolean = true) {
        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        if (title != 0) {
            setTitle(title, backEnabled)
        } else {
            setDisplayHomeAsUp(backEnabled)
        }
    }

    /** Sets [title] and the back arrow on the action bar: the layout's `toolbar` when none is set yet. */
    fun setTitle(@StringRes title: Int, backEnabled: Boolean) {
        if (supportActionBar == null) findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        // the title takes the place of a custom view left by the previous section
        supportActionBar?.apply { setDisplayShowCustomEnabled(false); setDisplayShowTitleEnabled(true) }
        setTitle(title)
        setDisplayHomeAsUp(backEnabled)
    }

    fun setTitleAndBack(@StringRes title: Int, backEnabled: Boolean) = setTitle(title, backEnabled)

    fun setDisplayHomeAsUp(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /** The action bar's home button goes back. */
    open fun setupNavigation() = setDisplayHomeAsUp(true)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pads the gradient overlay [gradients] so that it starts below the status bar ([topInset]) and
     * ends above the navigation bar ([bottomInset]).
     */
    @JvmOverloads
    fun setupGradients(gradients: ViewGroup?, topInset: Int, bottomInset: Int = 0) {
        gradients?.setPadding(gradients.paddingLeft, topInset, gradients.paddingRight, bottomInset)
    }

    /**
     * Shades under the system bars of a portrait screen drawn behind them, so white bar icons stay
     * readable on pictures: one at the top ([height] plus the status bar) and one at the bottom.
     */
    fun addPortraitGradients(gradients: ViewGroup, height: Int, statusBarHeight: Int) {
        addGradient(gradients, height + statusBarHeight, Gravity.TOP)
        addGradient(gradients, height, Gravity.BOTTOM)
    }

    /** The top shade alone, for a landscape screen whose navigation bar is opaque. */
    fun addLandscapeGradient(gradients: ViewGroup, height: Int) {
        addGradient(gradients, height, Gravity.TOP)
    }

    private fun addGradient(gradients: ViewGroup, height: Int, gravity: Int) {
        val orientation = if (gravity == Gravity.TOP) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.BOTTOM_TOP
        gradients.addView(View(this).apply {
            background = GradientDrawable(orientation, intArrayOf(0x99000000.toInt(), 0))
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity)
        })
    }

    /** Shows [dialog], unless the activity is already saving its state. */
    fun showDialogFragment(dialog: DialogFragment) {
        if (!supportFragmentManager.isStateSaved) {
            dialog.show(supportFragmentManager, dialog.javaClass.name)
        }
    }

    fun showDialog(dialog: DialogFragment) = showDialogFragment(dialog)
}
