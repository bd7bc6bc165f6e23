/*
 * Builds and shows a sign-in prompt dialog. Its positive button starts the connexion screen
 * returned by the shared SettingsManager, and its negative button cancels the dialog.
 * showConnexionAlert wires the two buttons to launchConnexion and dismissConnexionAlert. When it
 * is given a callback, it also routes dialog cancellation through runOnCancel. recordLastLaunch is
 * unrelated to the dialog and stores the current time in preferences.
 */
package elleria.library.manager

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import at.tvmedia.R
import com.prismaconnect.android.withContentSubtitle
import com.prismaconnect.android.withContentTitle
import elleria.AppConfig
import elleria.library.model.bridge.SignupServiceCore

abstract class ConnexionAlert {

    companion object {

        fun showConnexionAlert(
            context: Context,
            fragment: Fragment?,
            title: String? = null,
            text: String? = null,
            signup: SignupServiceCore?,
            extraKey: String? = null,
            extraValue: String? = null,
            onCancel: Runnable? = null
        ) {
            // When login is unavailable nothing is shown, so neither button nor onCancel can ever
            // fire.
            if (!AppConfig.isLoginAvailable()) {
                return
            }

            // We display the connexion dialog
            val dialog = AlertDialog.Builder(context).create()
            // Inflated without a parent because the view is handed to the dialog through setView
            // below.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.v_alert_connexion, null, false)
            val positive = dialogView.findViewById<View>(R.id.positive)
            val negative = dialogView.findViewById<View>(R.id.negative)

            // Text
            if (!TextUtils.isEmpty(title)) {
                // A null or empty title or text leaves whatever the layout already holds.
                dialogView.findViewById<TextView>(R.id.title).text = title
            }
            if (!TextUtils.isEmpty(text)) {
                dialogView.findViewById<TextView>(R.id.text).text = text
            }

            positive.setOnClickListener { view ->
                launchConnexion(context, signup, fragment, dialog, extraKey, extraValue, view)
            }

            negative.setOnClickListener { view ->
                dismissConnexionAlert(dialog, view)
            }

            dialog.setView(dialogView)
            dialog.setCancelable(true)

            // Cancellation covers the back press, a touch outside the dialog (it is cancelable)
            // and the negative button, because dialog.cancel() invokes this listener. The positive
            // path uses dismiss(), so it never runs onCancel.
            if (onCancel != null) {
                dialog.setOnCancelListener { di ->
                    runOnCancel(context, onCancel, di)
                }
            }

            dialog.show()
        }

        fun recordLastLaunch(appContext: Context) {
            // Stores System.currentTimeMillis() as a Long under "pref_last_launch".
            PreferencesHelper.putLong(
                appContext,
                "pref_last_launch",
                System.currentTimeMillis()
            )
        }

        private fun launchConnexion(
            context: Context,
            signup: SignupServiceCore?,
            fragment: Fragment?,
            dialog: AlertDialog,
            extraKey: String?,
            extraValue: String?,
            view: View
        ) {
            // We get the connexion intent
            val intent = SettingsManager.getShared().getDetailIntent(context, signup)
            // Extras are attached only to a non-null intent, and only for the arguments that were
            // passed.
            if (intent != null) {
                if (extraKey != null) {
                    intent.withContentTitle(extraKey)
                }
                if (extraValue != null) {
                    intent.withContentSubtitle(extraValue)
                }
            }

            // Launch the intent, waiting for a result when possible
            if (intent == null) {
                // No detail intent is available, so there is nothing to launch
            } else if (fragment != null && fragment.isAdded) {
                // An added fragment takes priority so that the result for request code 1337 comes
                // back to it. A fragment that is not added falls through to the Activity check.
                fragment.startActivityForResult(intent, 1337)
            } else if (context is Activity) {
                context.startActivityForResult(intent, 1337)
            } else {
                // A context that is not an Activity cannot receive a result, so the intent is
                // started without one.
                context.startActivity(intent)
            }
            // Runs even when no intent was found, and closes the dialog without triggering the
            // cancel listener.
            dialog.dismiss()
        }

        private fun dismissConnexionAlert(
            dialog: AlertDialog,
            view: View
        ) {
            // We just hide the alert
            dialog.cancel()
        }

        private fun runOnCancel(
            context: Context,
            runnable: Runnable,
            di: DialogInterface
        ) {
            // The callback runs on the UI thread only when the context is an Activity; for any
            // other context it is not run.
            if (context is Activity) {
                context.runOnUiThread(runnable)
            }
        }
    }
}
