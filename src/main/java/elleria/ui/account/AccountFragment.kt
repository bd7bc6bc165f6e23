package elleria.ui.account

import elleria.ui.account.fragment.AccountPreferencesFragment

/**
 * Fragment for account and preferences.
 */
class AccountFragment : AccountPreferencesFragment() {
    companion object {
        /**
         * Creates a new instance of the fragment.
         */
        fun newInstance(): AccountFragment {
            // Takes no arguments, so each instance starts from the superclass defaults.
            return AccountFragment()
        }
    }
}
