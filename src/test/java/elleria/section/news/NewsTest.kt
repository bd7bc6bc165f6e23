/*
 * Exercises the news section along two entry routes. On a phone, the drawer's Actus entry loads
 * the list. The test checks the shown texts and the first-page request to articles.json, then taps
 * an article and follows the detail intent's extras and its Up arrow. On a large tablet, a tvmedia
 * news link is resolved through the section registry to MainActivity. That screen then shows the
 * linked article beside the list.
 */
package elleria.section.news

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import elleria.App
import elleria.AppHost
import elleria.ui.main.MainActivity
import elleria.section.news.ui.detail.NewsDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The drawer's "Actus" opens the news home: category tabs over the server's newest articles; a tap opens the article.
 */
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
        AppHost.openFromDrawer(activity, "Actus")
        val content = activity.findViewById<View>(R.id.content)
        val ombres = "Les Ombres du lac arrive en clair sur Canal+"
        AppHost.runUntil(8_000) { AppHost.findText(content, ombres) != null }
        val shown = AppHost.visibleTexts(content)
        assertTrue(shown.toString(), shown.containsAll(listOf("Toutes", "Séries", "Section criminelle : la saison 4 démarre ce soir", ombres)))
        // The server records each request; the first page must ask for 15 items from offset 0, so
        // a change in paging fails here.
        assertTrue(server.requests.any { it.path == "articles.json" && it.query["limit"] == "15" && it.query["offset"] == "0" })

        AppHost.findText(content, ombres, clickable = true)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component?.className)
        // The tapped article's id travels as extra_news_id, and the loaded list's ids travel as
        // extra_news_ids.
        assertEquals(5003, started.getIntExtra("extra_news_id", -1))
        assertTrue(started.getIntArrayExtra("extra_news_ids")!!.toList().containsAll(listOf(5001, 5002, 5003)))
        // above the list in its task, the article's Up arrow goes back to it
        val article = Robolectric.buildActivity(NewsDetailActivity::class.java, started).setup().visible().get()
        // Marking the article as not its task's root makes Up finish it, the opposite branch to
        // the detail test where Up starts the main screen.
        shadowOf(article).setIsTaskRoot(false)
        AppHost.clickUp(article)
        assertTrue(article.isFinishing)
    }

    /** Large tablets: a link's article opens in the main screen's news section, beside the list (master/detail). */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    fun onALargeTabletALinkedArticleOpensBesideTheList() {
        val host = Robolectric.buildActivity(Activity::class.java).get()
        // The registry's news section turns the link into an intent; a missing section or a null
        // intent fails here through the !! operators.
        val intent = (RuntimeEnvironment.getApplication() as App).getSectionRegistry().getSection("news")!!.createIntent(host, "news", Uri.parse("tvmedia://news/5004"))!!
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        val content = main.findViewById<View>(R.id.content)
        // The byline appears only once the linked article's detail has loaded, so this wait covers
        // the detail pane as well as the list.
        AppHost.runUntil(8_000) { AppHost.findText(content, "Par Camille Roux") != null }
        val shown = AppHost.visibleTexts(content)
        assertTrue(shown.toString(), shown.containsAll(listOf("Section criminelle : la saison 4 démarre ce soir", "Top Chef : qui a quitté la compétition ?",
            "Par Camille Roux", "Une brigade a perdu son dernier candidat lors de l'épreuve du terroir.")))
    }
}
