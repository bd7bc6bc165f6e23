/*
 * Shows a white full-size panel with a centered indeterminate progress spinner, as a loading
 * placeholder.
 */
package tv.zenbetix.adsmanager.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

internal class LoadingView(context: Context) : FrameLayout(context) {

    init {
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        setBackgroundColor(Color.WHITE)
        // attrs is always null here, since init is the only caller.
        val progressBar = ProgressBar(context, attrs)
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = android.view.Gravity.CENTER
        addView(progressBar, params)
    }

}
