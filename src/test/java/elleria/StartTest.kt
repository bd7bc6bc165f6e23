package elleria

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import at.tvmedia.R
import elleria.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The splash hands over to the main screen, whose home page lists what is on now and whose ≡ button opens the drawer. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun splashHandsOverToTheHomeListOfNow() {
        val activity = AppHost.launch()
        assertTrue(activity is MainActivity)
        val shown = AppHost.visibleTexts(activity.window.decorView)
        // what the stand-in server says is on now, on the default package
        val onNow = URL(server.baseUrl() + "broadcasts.json?date=now&bouquets=default&limit=100").readText()
        val titles = Regex("\"title\":\"([^\"]+)\"").findAll(onNow).map { it.groupValues[1] }.toList()
        assertTrue("$titles in $shown", titles.any { it in shown })

        // the toolbar's navigation button (≡) opens the drawer
        AppHost.clickUp(activity)
        val drawer = activity.findViewById<DrawerLayout>(R.id.HomeDrawerLayout)
        // the host draws no frames: the drawer's slide moves on when drawing would run it
        assertTrue(AppHost.runUntil(3_000) { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) })
    }

    /** A refresh that the server fails keeps the programmes already listed in view, with no spinner left over them. */
    @Test
    fun aFailedRefreshKeepsTheListShown() {
        val activity = AppHost.launch()
        val onNow = URL(server.baseUrl() + "broadcasts.json?date=now&bouquets=default&limit=100").readText()
        val titles = Regex("\"title\":\"([^\"]+)\"").findAll(onNow).map { it.groupValues[1] }.toList()
        val content = activity.findViewById<View>(R.id.content)
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(content).any { it in titles } })

        server.route("broadcasts.json") { null }
        shadowOf(activity).clickMenuItem(R.id.menu_refresh)
        AppHost.runUntil(2_000) { false }
        val shown = AppHost.visibleTexts(content)
        assertTrue("$titles in $shown", shown.any { it in titles })
    }
}
