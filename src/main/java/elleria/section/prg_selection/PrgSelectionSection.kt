/*
 * Registers the program selection screen as a section: load returns a new PrgSelectionFragment
 * from its factory, and createIntent builds the main intent tagged with the section id
 * "selection".
 */
package elleria.section.prg_selection

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import at.tvmedia.R
import elleria.SectionRegistry
import elleria.library.manager.IntentFactory
import elleria.section.prg_selection.ui.PrgSelectionFragment
import tv.zenbetix.library.base.ActivityBaseAppCompat

class PrgSelectionSection(private val application: Application) : SectionRegistry.SectionComponent {

    override fun load(activityBaseAppCompat: ActivityBaseAppCompat, sectionId: String?): Any
        = PrgSelectionFragment.FACTORY.create()

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent {
        val intent = IntentFactory.createMainIntent(activity)
        // sectionId and uri are ignored, so every intent opens the same fixed section.
        intent.putExtra("extra_section_id", "selection")
        return intent
    }

    /**
     * No URI is ever routed to this section through matches.
     */
    override fun matches(uri: Uri): Boolean = false

    override fun getLabelRes(sectionId: String): Int = R.drawable.ic_prgselection_24dp
}
