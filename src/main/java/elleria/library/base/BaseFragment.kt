/*
 * Base fragment that keeps the application context, shows colored snackbars via UiUtils and
 * throttles refreshes. A flag saved on configuration change and restored in onCreate makes the
 * next onResume skip the refresh check before it is cleared.
 */
package elleria.library.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import org.koin.android.ext.android.inject
import elleria.library.manager.PremiumManager
import elleria.library.manager.RemoteConfigManager
import elleria.core.Colors
import elleria.library.utils.UiUtils
import tv.zenbetix.library.base.CoreFragment

abstract class BaseFragment : CoreFragment() {

    /**
     * Set in onAttach to the application context, not the activity; reading it before then throws.
     */
    protected lateinit var mAppContext: Context

    private val settingsManager: RemoteConfigManager by inject()
    protected val manager: PremiumManager by inject()

    private var lastRefreshTime = 0L
    private var configChanging = false

    interface Refreshable {
        fun refresh()
    }

    /**
     * Like the two helpers below, does nothing while the fragment has no activity.
     */
    protected fun showSnackbar(view: View, message: String, duration: Int) {
        activity?.let { UiUtils.showSnackbar(it, Colors.DEFAULT, view, message, duration) }
    }

    protected fun showToast(view: View, message: String, duration: Int) {
        activity?.let { UiUtils.showSnackbar(it, Colors.ERROR, view, message, duration) }
    }

    protected fun showDialog(view: View, message: String, duration: Int) {
        activity?.let { UiUtils.showSnackbar(it, Color.WHITE, view, message, duration) }
    }

    /**
     * Defaults to false, so without an override refreshIfVisible never records a refresh.
     */
    protected open fun canRefresh(): Boolean {
        return false
    }

    fun refreshIfVisible() {
        val time = System.currentTimeMillis()
        // Example: with the last refresh at 1000 ms, a call at 1400 ms is skipped and one at 1501
        // ms passes.
        if (!configChanging && isAdded && !isHidden && (time - lastRefreshTime) > 500) {
            if (canRefresh()) {
                lastRefreshTime = time
            }
        }
    }

    override fun onAttach(context: Context) {
        mAppContext = context.applicationContext
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        activity?.invalidateOptionsMenu()

        if (savedInstanceState != null) {
            configChanging = savedInstanceState.getBoolean(EXTRA_CHANGING, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs before the flag is cleared, so the resume right after a configuration change skips
        // it.
        refreshIfVisible()
        configChanging = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only written during a configuration change; otherwise onCreate reads the default false.
        if (activity?.isChangingConfigurations == true)
            outState.putBoolean(EXTRA_CHANGING, true)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val EXTRA_CHANGING = "extra_changing"
    }
}
