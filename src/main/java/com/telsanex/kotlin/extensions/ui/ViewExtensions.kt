package com.telsanex.kotlin.extensions.ui

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Makes the view visible. */
fun View.show() { visibility = View.VISIBLE }

/** Removes the view from the layout (GONE). */
fun View.hide() { visibility = View.GONE }

fun View.visible() { visibility = View.VISIBLE }

fun View.gone() { visibility = View.GONE }

fun View.isVisible(): Boolean = visibility == View.VISIBLE

@JvmName("isViewVisible")
fun isVisible(view: View): Boolean = view.isVisible()

/** Shows a progress indicator (a view that only stands while something loads). */
fun showProgress(progressView: View) = progressView.show()

fun hideProgress(progressView: View) = progressView.hide()

/** The same helpers for Java callers and for calls in the static form. */
object ViewUtils {
    @JvmStatic fun show(view: View) = view.show()
    @JvmStatic fun hide(view: View) = view.hide()
    @JvmStatic fun visible(view: View) = view.visible()
    @JvmStatic fun gone(view: View) = view.gone()
    @JvmStatic fun isVisible(view: View): Boolean = view.isVisible()

    /**
     * Calls [block] with the view, the window insets and the view's padding as it was before any
     * inset, now and on every change of the insets (for screens drawn under the system bars).
     */
    @JvmStatic fun applyInsets(view: View, block: (View, WindowInsetsCompat, Rect) -> Unit) {
        val initialPadding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            block(v, insets, initialPadding)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic fun applyWindowInsets(view: View, block: (View, WindowInsetsCompat, Rect) -> Unit) = applyInsets(view, block)
}
