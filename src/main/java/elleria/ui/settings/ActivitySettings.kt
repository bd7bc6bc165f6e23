/*
 * Hosts the settings screen: it sets the background, the layout and a title with back navigation,
 * then places a SettingsFragment in the content container. Fragments call showSnackbar to show a
 * green message anchored to that container.
 */
package elleria.ui.settings

import android.os.Bundle
import androidx.fragment.app.commit
import at.tvmedia.R
import elleria.library.base.BaseActivity

class ActivitySettings : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackgroundResource(R.drawable.bg_common)
        setContentView(R.layout.a_settings)
        setTitle(R.string.menu_settings, backEnabled = true)
        // On recreation the fragment manager restores the existing fragment, and adding another
        // one would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.content, SettingsFragment())
            }
        }
    }

    fun showSnackbar(message: String) {
        // -1 is the short snackbar duration
        showGreenSnackbar(findViewById(R.id.content), message, -1)
    }
}
