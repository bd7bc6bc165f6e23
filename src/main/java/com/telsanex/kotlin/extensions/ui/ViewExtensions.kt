package com.telsanex.kotlin.extensions.ui

import android.view.View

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
}
