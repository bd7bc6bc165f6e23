package tv.zenbetix.library.base

import android.content.Context
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: the application context once attached, and the dialog's theme.
 */
open class BaseDialogFragment : DialogFragment() {

    protected lateinit var mAppContext: Context

    /** The dialog's theme; 0 keeps the host theme's dialog style. */
    @StyleRes
    open fun getThemeResId(): Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mAppContext = context.applicationContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getThemeResId().takeIf { it != 0 }?.let { setStyle(STYLE_NORMAL, it) }
    }

    /** Leaves the dialog, as the back key does. */
    fun goBack() {
        dismissAllowingStateLoss()
    }
}
