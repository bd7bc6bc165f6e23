/*
 * Hosts the reminder screens as child fragments inside one dialog, all placed in the R.id.content
 * container. The main fragment is always committed with the tag "content", and a consent fragment
 * can be laid on top of it with the tag "consent". showDefaultContent, showSettings and
 * showConsent switch between these screens.
 */
package elleria.ui.reminders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import at.tvmedia.R
import elleria.library.model.gson.program.ProgramLite
import tv.zenbetix.library.base.BaseDialogFragment

class ReminderDialog : BaseDialogFragment() {

    private lateinit var currentBroadcast: ProgramLite

    /**
     * Does nothing once state is saved. showSettings clears the whole child back stack and adds no
     * entry. Any other fragment first pops an older entry with its own class name and then pushes
     * a new one.
     */
    private fun showFragment(fragment: Fragment, showSettings: Boolean = false) {
        val manager = childFragmentManager
        if (manager.isStateSaved) return
        val transaction = manager.beginTransaction()
        if (showSettings) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            manager.popBackStack(fragment.javaClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            transaction.addToBackStack(fragment.javaClass.name)
        }
        // The tag "content" is how showConsent and showDefaultContent find the current main
        // fragment.
        transaction.replace(R.id.content, fragment, "content")
        transaction.commitAllowingStateLoss()
    }

    fun showSettings() {
        showFragment(AlertSettingsFragment.newInstance(currentBroadcast), showSettings = true)
    }

    /**
     * Acts only when the current content is a ReminderTypeFragment. It hides that fragment rather
     * than replacing it, so showDefaultContent can bring it back unchanged.
     */
    fun showConsent() {
        val reminderTypeFragment =
            childFragmentManager.findFragmentByTag("content") as? ReminderTypeFragment

        if (reminderTypeFragment != null) {
            childFragmentManager.beginTransaction()
                .hide(reminderTypeFragment)
                .add(R.id.content, RemindersConsentFragment.newInstance(), "consent")
                .commit()
        }
    }

    fun showDefaultContent() {
        // Do NOT replace the content fragment if it exists (onSaveInstanceState)
        // Just show it again and remove the consent fragment
        val reminderTypeFragment =
            childFragmentManager.findFragmentByTag("content") as? ReminderTypeFragment

        // If the content is missing or is another type, such as the settings panel, a fresh
        // ReminderTypeFragment replaces it.
        if (reminderTypeFragment != null) {
            if (reminderTypeFragment.isHidden) {
                // restore the content layout
                val consentFragment =
                    childFragmentManager.findFragmentByTag("consent") as? RemindersConsentFragment

                childFragmentManager.beginTransaction().apply {
                    show(reminderTypeFragment)
                    // The consent fragment may be absent, so removing it is optional.
                    consentFragment?.also { remove(it) }
                }.commit()
            }
        } else {
            showFragment(ReminderTypeFragment.newInstance(currentBroadcast))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentBroadcast = requireArguments().getParcelable(ARG_CURRENT_BROADCAST)
            ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.df_reminder_dialog, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On a restore, the child fragment manager brings back the previous children, so content
        // is added only on first creation.
        if (savedInstanceState == null) {
            showDefaultContent()
        }
    }

    override fun getThemeResId(): Int = R.style.TL_Theme_ProgramDetailInfo_ReminderDialog


    companion object {

        private const val ARG_CURRENT_BROADCAST = "extra_programlite"

        fun newInstance(programLite: ProgramLite) = ReminderDialog().apply {
            arguments = Bundle().apply {
                    putParcelable(ARG_CURRENT_BROADCAST, programLite)
            }
        }
    }

}
