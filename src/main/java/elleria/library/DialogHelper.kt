/*
 * Shows a custom AlertDialog built from the ad_base layout, and opens URIs through the most
 * specific handler it can find. showDialog fills in the title, the message and up to three
 * buttons. Each button click first calls its listener with the button view, then dismisses the
 * dialog or, for the negative button, cancels it. openUri tries four handlers in order: the in-app
 * scheme activity, an activity of this app that resolves the view intent, any external activity
 * for a non-http scheme, and a Custom Tab when the context is an Activity. A URI none of them
 * handles falls back to IntentFactory.createViewIntent.
 */
package elleria.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isResolvable
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.library.interfaces.SessionProvider
import elleria.library.manager.IntentFactory
import elleria.ui.SchemeActivity
import tv.zenbetix.chrometabshelper.ChromeTabsHelper

object DialogHelper {
    fun showDialog(
        context: Context,
        message: String,
        title: String? = null,
        @DrawableRes drawableTop: Int? = null,
        @DrawableRes drawableStart: Int? = null,
        positiveButton: String? = null,
        negativeButton: String? = null,
        neutralButton: String? = null,
        positiveListener: View.OnClickListener? = null,
        negativeListener: View.OnClickListener? = null,
        neutralListener: View.OnClickListener? = null,
        cancelable: Boolean = false,
        messageGravity: Int? = Gravity.START or Gravity.CENTER_VERTICAL,
        isMessageBold: Boolean = false,
        @StyleRes alertDialogTheme: Int? = null
    ) {
        // create() builds the dialog before its content exists, so the inflated layout is attached
        // later with setView.
        val dialog = if (alertDialogTheme == null) {
            AlertDialog.Builder(context).create()
        } else {
            AlertDialog.Builder(context, alertDialogTheme).create()
        }
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.ad_base, null, false)
        val positiveText = dialogLayout.findViewById<TextView>(R.id.positive)
        val negativeText = dialogLayout.findViewById<TextView>(R.id.negative)
        val neutralText = dialogLayout.findViewById<TextView>(R.id.neutral)

        // With no text given, the positive view keeps the text it was inflated with. The negative
        // and neutral views are passed to ViewUtils.show only when text is supplied for them.
        if (positiveButton != null) {
            positiveText.text = positiveButton
        }
        if (negativeButton != null) {
            ViewUtils.show(negativeText)
            negativeText.text = negativeButton
        }
        if (neutralButton != null) {
            // The spacer view may be missing from the layout, hence the safe call.
            dialogLayout.findViewById<View>(R.id.space_bt)?.let { ViewUtils.show(it) }
            neutralText.text = neutralButton
            ViewUtils.show(neutralText)
            neutralText.setOnClickListener { dismissAndNotifyNeutral(neutralListener, dialog, neutralText, it) }
        }

        positiveText.setOnClickListener { dismissAndNotifyPositive(positiveListener, dialog, positiveText, it) }
        negativeText.setOnClickListener { cancelAndNotify(negativeListener, dialog, negativeText, it) }

        if (title != null) {
            val titleView = dialogLayout.findViewById<TextView>(R.id.title)
            titleView.text = title
            ViewUtils.show(titleView)
        }

        val messageView = dialogLayout.findViewById<TextView>(R.id.message)
        messageView.text = message

        ViewUtils.show(messageView)

        if (messageGravity != null) {
            messageView.gravity = messageGravity
        }

        // When both drawables are passed, the second call resets all four compound drawables, so
        // only drawableStart remains.
        if (drawableTop != null) {
            messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableTop, 0, 0)
        }

        if (drawableStart != null) {
            messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, 0, 0, 0)
        }

        if (isMessageBold) {
            messageView.setTypeface(messageView.typeface, Typeface.BOLD)
        }

        dialog.setView(dialogLayout)
        // With the default false, a back press does not close the dialog; only the buttons do.
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    /**
     * Cancelling, unlike the dismiss used by the other two buttons, also triggers the dialog's
     * cancel handling. In all three helpers the listener runs before the dialog closes.
     */
    private fun cancelAndNotify(
        listener: View.OnClickListener?,
        dialog: AlertDialog,
        view: TextView,
        clickedView: View
    ) {
        listener?.onClick(view)
        dialog.cancel()
    }

    private fun dismissAndNotifyNeutral(
        listener: View.OnClickListener?,
        dialog: AlertDialog,
        view: TextView,
        clickedView: View
    ) {
        listener?.onClick(view)
        dialog.dismiss()
    }

    private fun dismissAndNotifyPositive(
        listener: View.OnClickListener?,
        dialog: AlertDialog,
        view: TextView,
        clickedView: View
    ) {
        listener?.onClick(view)
        dialog.dismiss()
    }

    fun openUri(context: Context, uri: Uri) {
        var handled = false
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the intent start even when the context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val scheme = uri.scheme
        // A URI without a scheme is dropped without any feedback, before any activity is started.
        if (scheme == null || scheme.isBlank()) return
        if (SchemeActivity.matches(scheme)) {
            val i = IntentFactory.createSchemeIntent(context)
            i.putExtra("extra_clear_task", false)
            i.data = uri
            context.startActivity(i)
            handled = true
        } else if (!scheme.startsWith("file") && intent.isResolvable(context)) {
            val pm = context.applicationContext.packageManager
            var info = pm.queryIntentActivities(intent, 0)

            // Keeps only the activities from this app's own package. If any remain, the intent is
            // pinned to that package so the app itself handles the link.
            info = info
                    .filterTo(mutableListOf(),
                            { it.activityInfo.applicationInfo.packageName == context.packageName })

            if (info.isNotEmpty()) {
                intent.putExtra("extra_clear_task", false)
                intent.`package` = context.packageName
                context.startActivity(intent)
                handled = true
            } else if (!scheme.startsWith("http")) {
                context.startActivity(intent)
                handled = true
            } else if (context is Activity) {
                val builder = if (context is SessionProvider) {
                    CustomTabsIntent.Builder(context.session)
                } else {
                    CustomTabsIntent.Builder()
                }

                builder.setShowTitle(true)
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.core_colorPrimary))
                builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
                builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

                // The helper's result decides whether the fallback below still runs.
                handled = ChromeTabsHelper.openCustomTab(context, builder.build(), uri)
            }
        } else {
            // The toast counts as handled, so no fallback follows it.
            Toast.makeText(context, R.string.common_appNotAvailableForIntent, Toast.LENGTH_LONG).show()
            handled = true
        }

        if (!handled) {
            IntentFactory.createViewIntent(context, uri)?.let {
                // Outside an Activity, the fallback intent needs NEW_TASK to start.
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(it)
            }
        }
    }
}
