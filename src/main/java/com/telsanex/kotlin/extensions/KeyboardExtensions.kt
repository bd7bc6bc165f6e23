/*
 * Activity extensions that hide or show the soft keyboard through InputMethodManager; hiding needs
 * the focused view's window token, so with nothing focused it does nothing.
 */
package com.telsanex.kotlin.extensions

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    currentFocus?.let {
        val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        keyboard?.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Activity.showKeyboard() {
    val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    keyboard?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
}
