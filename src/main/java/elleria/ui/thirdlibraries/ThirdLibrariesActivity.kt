/*
 * Hosts the library list: it sets the base content layout, puts a ThirdLibrariesFragment into
 * R.id.content with the launch intent's extras, and shows a titled back bar. As a SessionProvider
 * it exposes the session of a ChromeTabsHelper that is bound from onStart to onStop and released
 * in onDestroy.
 */
package elleria.ui.thirdlibraries

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsSession
import at.tvmedia.R
import elleria.library.base.BaseActivity
import elleria.library.interfaces.SessionProvider
import tv.zenbetix.chrometabshelper.ChromeTabsHelper

/**
 * Activity to display list of libraries used
 */
class ThirdLibrariesActivity : BaseActivity(), SessionProvider {
    // --- INTERNAL ---

    private var tabsHelper: ChromeTabsHelper? = null

    // --- SESSION PROV ---

    override fun getSession(): CustomTabsSession? =
        tabsHelper?.session

    // --- METHODS ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_base_content)

        this.tabsHelper = ChromeTabsHelper()

        // Add Fragment only at first creation
        if (savedInstanceState == null) {
            // Missing intent extras fall back to Bundle.EMPTY, so newInstance always receives a
            // non-null argument bundle.
            this.supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.content,
                    ThirdLibrariesFragment.newInstance(this.intent.extras ?: Bundle.EMPTY),
                    "content"
                )
                .commit()
        }

        this.setTitleAndBack(R.string.common_title_about_libraries, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.tabsHelper = null
    }

    override fun onStart() {
        super.onStart()
        this.tabsHelper?.bindCustomTabsService(this)
    }

    override fun onStop() {
        super.onStop()
        // Unbinding here matches the bind in onStart, so the service connection is held only while
        // the activity is started.
        this.tabsHelper?.unbindCustomTabsService(this)
    }
}
