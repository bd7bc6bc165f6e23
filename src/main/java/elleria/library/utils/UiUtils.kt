/*
 * Small UI helpers for debug logging, dependency lookup through Koin and showing snackbars.
 */
package elleria.library.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar

import org.koin.android.ext.android.getKoin

import tv.zenbetix.library.utils.DisplayUtils

object UiUtils {

    private const val DEBUG_TAG = "TeleGuide"

    /** Debug trace of the background work; printed only when the tag's debug logging is on. */
    @JvmStatic
    fun logDebug(message: String) = showDebugLog(message)

    @JvmStatic
    fun showDebugLog(message: String) {
        // isLoggable checks the tag's log level first, so the message is dropped unless DEBUG
        // logging is enabled for it.
        if (android.util.Log.isLoggable(DEBUG_TAG, android.util.Log.DEBUG)) android.util.Log.d(DEBUG_TAG, message)
    }

    @JvmStatic
    fun <T : Any> resolve(context: Context, clazz: Class<T>): T {
        // The application context must be an Application, or the cast throws a ClassCastException.
        return (context.applicationContext as Application).getKoin().get(clazz.kotlin)
    }

    @SuppressLint("ResourceType")
    @JvmStatic
    fun showSnackbar(context: Context, @ColorRes backgroundColor: Int, view: View, message: String, duration: Int) {
        val snackbar = Snackbar.make(view, message, duration)

        // Allows up to three lines of text and adds extra line spacing from
        // DisplayUtils.dpToPx(4).
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)?.apply {
            maxLines = 3
            setLineSpacing(DisplayUtils.dpToPx(context.resources, 4).toFloat(), 1f)
        }

        // A tap anywhere on the snackbar dismisses it.
        snackbar.view.setOnClickListener { dismiss(snackbar, it) }

        if (backgroundColor > -1) {
            snackbar.view.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        }

        snackbar.show()
    }

    private fun dismiss(snackbar: Snackbar, view: View) {
        snackbar.dismiss()
    }
}
