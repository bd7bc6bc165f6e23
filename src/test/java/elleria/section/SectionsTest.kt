package elleria.section

import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import elleria.AppHost
import elleria.section.prg_channels.ProgramsChannelsFragment
import elleria.section.prg_hour.ProgramHourFragment
import elleria.section.wrapper.SectionWrapperFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * A menu group's entry opens its sub-sections in bottom navigation, the first one shown;
 * another tab switches the content to that section.
 */
@RunWith(RobolectricTestRunner::class)
class SectionsTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun menuGroupOpensItsSectionsInBottomNavigation() {
        val activity = AppHost.launch() as FragmentActivity
        AppHost.openFromDrawer(activity, "Programmes")
        val content = { activity.supportFragmentManager.findFragmentById(R.id.content) }
        AppHost.runUntil(3_000) { content() is SectionWrapperFragment }
        val wrapper = content() as SectionWrapperFragment
        val inWrapper = { wrapper.childFragmentManager.findFragmentById(R.id.wrapper_content) }
        // the group "programs" of the stand-in menu: by hour (shown first), by channel
        val bar = wrapper.requireView().findViewById<BottomNavigationView>(R.id.bottombar)
        assertEquals(listOf("Par heure", "Par chaîne"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertTrue(inWrapper() is ProgramHourFragment)

        bar.selectedItemId = 1
        AppHost.runUntil(3_000) { inWrapper() is ProgramsChannelsFragment }
        assertTrue(inWrapper() is ProgramsChannelsFragment)
        // the first channel's programmes, from the stand-in server
        val titles = Regex("\"title\": *\"([^\"]+)\"").findAll(StubServer.data("programs.json")).map { it.groupValues[1] }.toList()
        val shown = { AppHost.visibleTexts(wrapper.requireView()) }
        AppHost.runUntil(3_000) { titles.any { it in shown() } }
        assertTrue(shown().toString(), titles.any { it in shown() })
    }
}
