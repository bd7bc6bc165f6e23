/*
 * Resolves a menu action id through the application's section registry and then shows a dialog
 * fragment, starts an activity, or returns a fragment for the caller to display. A leaf menu item
 * with a parent section is swapped for its parent section, and the leaf id is passed along as
 * "extra_selected_section_id". Ids with no registered section are handled only when they are
 * "alertview" or "link"; anything else shows a short snackbar. Only the fragment case returns a
 * non-null value.
 */
package elleria.library.base.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import at.tvmedia.R
import com.google.android.material.snackbar.Snackbar
import elleria.BaseApplication
import elleria.AppConfig
import elleria.SectionRegistry.SectionComponent
import elleria.library.DialogHelper
import elleria.library.base.BaseActivity
import elleria.library.manager.CrmTagManager
import elleria.library.manager.NavigationManager
import elleria.library.model.init.NavigationCommon

open class NavigationActivity2 : BaseActivity() {

	/**
	 * The content fragment is found by the tag "content".
	 */
	protected val currentFragment: Fragment? get() = supportFragmentManager.findFragmentByTag("content")

	protected fun navigateTo(
		actionId: String, link: String?, action: NavigationCommon.FilterCommon.FailAction?,
		listener: DialogInterface.OnClickListener?
	): Fragment? {
		val app: BaseApplication = applicationContext as BaseApplication
		val sectionRegistry = app.getSectionRegistry()
		// The result is typed Any? because a section's load can produce an Intent, a Fragment or a
		// DialogFragment.
		var result: Any? = sectionRegistry.getSection(actionId)?.load(this@NavigationActivity2, actionId)
		if (result != null) {
			// On a trouvé la classe de la section

			// on va chercher si la section avec l'id à charger est une feuille (sans enfant)
			// ie c'est un item du menu avec un parent
			val sh: NavigationCommon.NavigationSection? = NavigationManager.getSection(1)
			// If navigation section 1 is missing, the section's own result is used without any
			// parent lookup.
			if (sh != null) {
				val item: NavigationCommon.MenuItem? = sh.findMenuItem(applicationContext, actionId)
				if (item != null && item.parentSectionId != null) {
					// c'est une feuille, donc on charge la section parente

					// garde les extras précédents si l'activité a été ouverte par une intent
					val extras: Bundle? = intent.extras
					val parentSectionId: String? = item.parentSectionId
					val parentSection: SectionComponent? = sectionRegistry.getSection(parentSectionId!!)
					if (parentSection != null) {
						// The leaf's result is overwritten here, so if the parent section's load
						// returns null, nothing is shown and the method returns null.
						result = parentSection.load(this@NavigationActivity2, item.parentSectionId)
						if (result != null) {
							if (result is Intent) {
								result.putExtra("extra_selected_section_id", actionId)
							} else {
								val f: Fragment = result as Fragment
								// Existing arguments are kept. The activity's launch extras are
								// nested under "extra_more_extras", and the selected leaf id is
								// added.
								var args: Bundle? = f.getArguments()
								if (args == null) {
									args = Bundle()
								}
								if (extras != null) {
									args.putBundle("extra_more_extras", extras)
								}
								args.putString("extra_selected_section_id", actionId)
								f.setArguments(args)
							}
						}
					}
				}
			}

			// Affiche le dialogue, lance l'intent ou retourne le fragment selon le type obtenu
			if (result is androidx.fragment.app.DialogFragment) {
				CrmTagManager.sendEvent("visited_section_menu", actionId)
				showDialogFragment(result)
			} else if (result is Intent) {
				CrmTagManager.sendEvent("visited_section_menu", actionId)
				// Only these two ids attach the default login service, with its source set to
				// "BOUTON-MENU".
				if (actionId == "customguide" || actionId == "account") {
					result.putExtra("signup_service", AppConfig.SERVICE_LOGIN_DEFAULT.copy(source = "BOUTON-MENU"))
				}
				startActivity(result)
			} else if (result is Fragment) {
				CrmTagManager.sendEvent("visited_section_menu", actionId)
				return result
			}
		} else if (actionId == "alertview") {
			// If either the action or the listener is null, nothing happens and the method returns
			// null.
			if (action != null && listener != null) {
				if (TextUtils.isEmpty(action.Label)) {
					// When the label is empty, no dialog is shown and navigation goes straight to
					// the button's id, with the link and action set to null.
					return navigateTo(action.Button.Id, null, null, listener)
				} else {
					val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this@NavigationActivity2)
					builder.setMessage(action.Label)
					builder.setPositiveButton(
						if (TextUtils.isEmpty(action.Button.Label)) getString(android.R.string.ok) else action.Button.Label,
						listener)
					builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dismissDialog(dialog, which) }
					builder.create().show()
				}
			}
		} else if (actionId == "link") {
			// A null or empty link is ignored.
			if (!TextUtils.isEmpty(link)) {
				val uri: Uri = Uri.parse(link)
				DialogHelper.openUri(this@NavigationActivity2, uri)
			}
		} else {
			// Here -1 is Snackbar.LENGTH_SHORT.
			Snackbar.make(window.decorView, R.string.common_unable_manage_action, -1).show()
		}
		return null
	}

	companion object {
		/**
		 * The which argument is ignored; the dialog is only dismissed.
		 */
		private fun dismissDialog(dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
			dialog.dismiss()
		}
	}
}
