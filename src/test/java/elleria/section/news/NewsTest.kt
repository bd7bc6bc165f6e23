package elleria.section.news

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import elleria.AppHost
import elleria.section.news.ui.detail.NewsDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 15: the drawer's "Actus" opens the news home: category tabs over the server's newest articles; a tap opens the article. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun drawerOpensTheNewsListAndATapOpensTheArticle() {
        val activity = AppHost.launch() as FragmentActivity
        val drawer = activity.findViewById<DrawerLayout>(R.id.HomeDrawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        AppHost.runUntil(3_000) { AppHost.findText(drawer, "Actus") != null }
        AppHost.findText(drawer, "Actus", clickable = true)!!.performClick()
        drawer.closeDrawer(GravityCompat.START, false)
        val content = activity.findViewById<View>(R.id.content)
        val ombres = "Les Ombres du lac arrive en clair sur Canal+"
        AppHost.runUntil(8_000) { AppHost.findText(content, ombres) != null }
        val shown = AppHost.visibleTexts(content)
        assertTrue(shown.toString(), shown.containsAll(listOf("Toutes", "Séries", "Section criminelle : la saison 4 démarre ce soir", ombres)))
        assertTrue(server.requests.any { it.path == "articles.json" && it.query["limit"] == "15" && it.query["offset"] == "0" })

        AppHost.findText(content, ombres, clickable = true)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component?.className)
        assertEquals(5003, started.getIntExtra("extra_news_id", -1))
        assertTrue(started.getIntArrayExtra("extra_news_ids")!!.toList().containsAll(listOf(5001, 5002, 5003)))
    }
}
