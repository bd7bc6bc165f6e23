package elleria.section.news

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.IntentFactory
import elleria.library.manager.PreferencesHelper
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.ui.detail.NewsDetailActivity
import elleria.ui.main.MainActivity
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
 * The article screen as the news list opens it (the tapped id among the list's ids): header,
 * author, lead, body in the HTML template, related news and people from the server, a page per
 * listed article, the text size from the menu's panel, and a share text carrying the article's link.
 */
@RunWith(RobolectricTestRunner::class)
class NewsDetailTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun articleShowsItsContentAndSharesItsLink() {
        val intent = IntentFactory.newsDetailIntentWithIds(RuntimeEnvironment.getApplication(), 5001, intArrayOf(5001, 5002))
        val activity: Activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().visible().get()
        val title = "Section criminelle : la saison 4 démarre ce soir"
        AppHost.runUntil(6_000) { AppHost.findText(activity.window.decorView, title) != null }
        val shown = AppHost.visibleTexts(activity.findViewById(R.id.content))
        assertTrue(shown.toString(), shown.containsAll(listOf(title, "Par Léa Marchand",
            "Claire Morvan retrouve la commandante Lemoine pour huit épisodes inédits.", "À lire aussi", "Sophie Delattre")))
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(2, pager.adapter!!.count)
        // the body goes into the asset template
        val pages = (0 until pager.childCount).mapNotNull { shadowOf(pager.getChildAt(it).findViewById<WebView>(R.id.content_web)).lastLoadDataWithBaseURL?.data }
        assertTrue(pages.toString(), pages.any { "<strong>Section criminelle</strong> revient" in it && "<body>" in it && "[contentHtml]" !in it })

        // text size: the menu opens the panel, and a stored size reaches the article's body
        shadowOf(activity).clickMenuItem(R.id.menu_modify_text_size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewGroupTextSizeModifier).visibility)
        PreferencesHelper.putInt(activity, "pref_font_size", 21)
        AppHost.runUntil(1_000) { false }
        assertEquals(21, pager.getChildAt(0).findViewById<WebView>(R.id.content_web).settings.defaultFontSize)

        // a share target on the device
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
        shadowOf(activity.packageManager).addResolveInfoForIntent(share, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "share.app"; name = "share.app.Share" }
        })
        AppHost.findText(activity.window.decorView, "Partager", clickable = true)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith(title) && text.contains("/news/") && text.contains("/5001-"))

        // opened from a link, the article is its task's root: Up opens the main screen
        AppHost.clickUp(activity)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
