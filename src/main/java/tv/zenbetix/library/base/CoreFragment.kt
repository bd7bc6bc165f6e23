package tv.zenbetix.library.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import at.tvmedia.R

/**
 * Base of the app's fragments: the application context once attached, resources and the host's
 * toolbar.
 */
open class CoreFragment : Fragment() {

    /** The application context, set when the fragment attaches. */
    lateinit var appContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    /** The host activity when it is one of the app's, null before attach or otherwise. */
    val activityBase: ActivityBaseAppCompat?
        get() = activity as? ActivityBaseAppCompat

    fun getBaseActivity(): ActivityBaseAppCompat? = activityBase

    /** The host activity while attached, else the application context. */
    fun getFragmentContext(): Context = context ?: appContext

    fun getDrawableCompat(@DrawableRes resId: Int): Drawable? = AppCompatResources.getDrawable(getFragmentContext(), resId)

    fun getDrawable(@DrawableRes resId: Int): Drawable? = getDrawableCompat(resId)

    @ColorInt
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(getFragmentContext(), resId)

    @ColorInt
    fun getColorCompat(@ColorRes resId: Int): Int = getColor(resId)

    /** The host activity as an AppCompatActivity, null before attach. */
    val appCompatActivity: AppCompatActivity?
        get() = activity as? AppCompatActivity

    /** Puts [view] in the host's action bar, in place of the title when [hideTitle]. */
    fun setCustomToolbarView(view: View, hideTitle: Boolean) {
        val actionBar = appCompatActivity?.supportActionBar ?: return
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.customView = view
        actionBar.setDisplayShowTitleEnabled(!hideTitle)
    }

    /** Makes the fragment's `toolbar` the host's action bar, titled [title], with a back arrow if [backEnabled]. */
    fun setupToolbar(@StringRes title: Int, backEnabled: Boolean) {
        val host = activityBase ?: return
        view?.findViewById<Toolbar>(R.id.toolbar)?.let { host.setSupportActionBar(it) }
        setToolbarTitle(title, backEnabled)
    }

    fun setToolbarTitle(@StringRes title: Int, backEnabled: Boolean) {
        activityBase?.setTitle(title, backEnabled)
    }
}
