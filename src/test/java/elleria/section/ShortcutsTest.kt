/*
 * Checks the dynamic shortcuts the app registers and what each one opens. The ids must be exactly
 * selection and news. Each shortcut's intent is launched as the main screen, and the fragment in
 * the content container is checked. The selection screen is finished before the news launch. The
 * news screen must then show at least one title taken from the server's news.json.
 */
package elleria.section

import android.content.pm.ShortcutManager
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import elleria.AppHost
import elleria.section.news.ui.list.NewsHomeFragment
import elleria.section.prg_selection.ui.PrgSelectionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/** The app's shortcuts (selection when logged out, and news) open the main screen on their section. */
@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun shortcutsOpenTheMainScreenOnTheirSection() {
        // associateBy keeps one shortcut per id, so comparing its keys to a set checks which ids
        // exist, not how many shortcuts carry them.
        val shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java).dynamicShortcuts
            .associateBy { it.id }
        assertEquals(setOf("selection", "news"), shortcuts.keys)

        val selection = AppHost.launch(shortcuts.getValue("selection").intent!!) as FragmentActivity
        assertTrue(selection.supportFragmentManager.findFragmentById(R.id.content) is PrgSelectionFragment)
        selection.finish()

        val news = AppHost.launch(shortcuts.getValue("news").intent!!) as FragmentActivity
        assertTrue(news.supportFragmentManager.findFragmentById(R.id.content) is NewsHomeFragment)
        val shown = AppHost.visibleTexts(news.window.decorView)
        val titles = Regex("\"title\": *\"([^\"]+)\"").findAll(StubServer.data("news.json")).map { it.groupValues[1] }.toList()
        assertTrue(shown.toString(), titles.any { it in shown })
    }
}
