/*
 * Follows a person's pictures from an article to the full-screen viewer and on to another article.
 * The detail screen is built from an intent carrying only id 5001. The test waits for the strip,
 * taps its second child and builds the viewer from the recorded intent. It checks that the viewer
 * opens on that picture and that the picture's read link targets article 5002.
 */
package elleria.section.news

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.IntentFactory
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.ui.detail.NewsDetailActivity
import elleria.section.news.ui.detail.peopleslideshow.detail.PeopleSlideshowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An article about a person shows the strip of that person's pictures; a tap opens the
 * full-screen viewer on that picture, whose "read" link opens the picture's article.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleSlideshowTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun stripOpensTheViewerWhichOpensTheArticle() {
        val intent = IntentFactory.newsDetailIntentWithIds(RuntimeEnvironment.getApplication(), 5001)
        val detail: Activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().visible().get()
        AppHost.runUntil(6_000) { AppHost.findText(detail.window.decorView, "Photos de Claire Morvan") != null }
        val strip = detail.findViewById<RecyclerView>(R.id.peopleSlideshowRecycler)
        // At least two children are needed because the tap goes to index 1.
        AppHost.runUntil(2_000) { strip.childCount > 1 }
        strip.getChildAt(1).performClick()

        val viewerIntent = shadowOf(detail).nextStartedActivity
        val viewer = Robolectric.buildActivity(PeopleSlideshowActivity::class.java, viewerIntent).setup().visible().get()
        // The condition is never met, so this call only gives the viewer time to load its content.
        AppHost.runUntil(2_000) { false }
        // the person's articles, newest first: the second picture is the interview
        val second = "Claire Morvan : « Anna Lemoine, c'est un peu moi »"
        assertTrue(AppHost.visibleTexts(viewer.window.decorView).toString(), AppHost.findText(viewer.window.decorView, second) != null)
        val pager = viewer.findViewById<ViewPager>(R.id.viewpager)
        // Pager index 1 matches the strip child tapped at index 1.
        assertEquals(1, pager.currentItem)

        (AppHost.findText(viewer.window.decorView, second)!!.parent as View).findViewById<View>(R.id.read_more).performClick()
        // The read_more view is looked up in the title's parent, so it must sit in the same
        // container as that title's text.
        val article = shadowOf(viewer).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, article.component?.className)
        assertEquals(5002, article.getIntExtra("extra_news_id", -1))
    }
}
