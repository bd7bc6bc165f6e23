package elleria

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drawer lists the menu, and a click on an entry opens its section once the drawer closes. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun drawerListsTheMenuAndOpensASection() {
        val activity = AppHost.launch() as FragmentActivity
        val drawer = activity.findViewById<DrawerLayout>(R.id.HomeDrawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        AppHost.runUntil(3_000) { AppHost.findText(drawer, "Actus") != null }
        val shown = AppHost.visibleTexts(activity.findViewById(R.id.drawer))
        assertTrue(shown.toString(), "Notre sélection" in shown && "Actus" in shown)

        // the app closes the drawer and opens the section when it is closed
        AppHost.openFromDrawer(activity, "Actus")
    }
}
