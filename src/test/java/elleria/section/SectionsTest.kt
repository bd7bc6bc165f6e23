package elleria.section

import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import elleria.AppHost
import elleria.library.manager.IntentFactory
import elleria.section.prg_channels.ProgramsChannelsFragment
import elleria.section.prg_hour.ProgramHourFragment
import elleria.section.wrapper.SectionWrapperFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/**
 * Job 3: a section id opens its screen; a menu entry's sub-section opens in its group's bottom
 * navigation, on its own tab, and the other tab switches the content.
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
    fun subSectionOpensInItsGroupsBottomNavigation() {
        val main = IntentFactory.createMainIntent(RuntimeEnvironment.getApplication()).putExtra("extra_section_id", "program_channel")
        val activity = AppHost.deliver(main) as FragmentActivity
        val wrapper = activity.supportFragmentManager.findFragmentById(R.id.content) as SectionWrapperFragment
        val bar = wrapper.requireView().findViewById<BottomNavigationView>(R.id.bottombar)
        val shown = AppHost.visibleTexts(wrapper.requireView())
        // the group "programs" of the stand-in menu: by hour, by channel; the channel tab is chosen
        assertTrue(shown.toString(), "Par heure" in shown && "Par chaîne" in shown)
        assertEquals(1, bar.selectedItemId)
        assertTrue(wrapper.childFragmentManager.findFragmentById(R.id.wrapper_content) is ProgramsChannelsFragment)
        // the first channel's programmes, from the stand-in server
        val titles = Regex("\"title\": *\"([^\"]+)\"").findAll(StubServer.data("programs.json")).map { it.groupValues[1] }.toList()
        assertTrue(shown.toString(), titles.any { it in shown })

        bar.selectedItemId = 0
        AppHost.runUntil(3_000) { wrapper.childFragmentManager.findFragmentById(R.id.wrapper_content) is ProgramHourFragment }
        assertTrue(wrapper.childFragmentManager.findFragmentById(R.id.wrapper_content) is ProgramHourFragment)
    }
}
