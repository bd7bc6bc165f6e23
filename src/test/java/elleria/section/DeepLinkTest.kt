/*
 * Checks deep-link routing end to end. Each link is resolved through the manifest's intent
 * filters, which must point it at SchemeActivity. SchemeActivity is then run, and the intent it
 * starts shows which screen and ids the link maps to. One test instead launches the whole app from
 * a link on a cold start and checks the section and the server data it shows.
 */
package elleria.section

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.NavigationManager
import elleria.section.news.ui.detail.NewsDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import elleria.section.prg_channels.ProgramsChannelsFragment
import elleria.section.wrapper.SectionWrapperFragment
import elleria.section.star.ui.personDetail.PersonDetailActivity
import elleria.ui.SchemeActivity
import elleria.ui.main.MainActivity
import elleria.ui.programdetail.ProgramDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** Links the system hands to the app open the screen they name; unknown ones the main screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server.
     */
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /** The intent the deep-link screen starts for [link], delivered as the system would. */
    private fun open(link: String): Intent {
        // AppHost.target resolves the intent, and the assertion uses the link as its message, so a
        // failure names the link that went elsewhere.
        val target = AppHost.target(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals(link, SchemeActivity::class.java.name, target.component!!.className)
        // The activity is run through setup() so that it handles the link. The `!!` fails the test
        // if it started nothing.
        return AppHost.handOver(Robolectric.buildActivity(SchemeActivity::class.java, target).setup().get())!!
    }

    /**
     * The navigation field is cleared by reflection, so the link has to wait for the menu to load
     * before it can open its section.
     */
    @Test
    fun appSchemeLinkOpensItsSectionWithTheServersData() {
        // a cold start: no menu loaded yet in this process, so the link waits for it
        NavigationManager::class.java.getDeclaredField("navigation").apply { isAccessible = true }.set(null, null)
        // Launched with the link itself, as the system would start the app from it.
        val activity = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("tvmedia://program_channel"))) as FragmentActivity
        // a sub-section opens in its group ("programs"), on its own tab
        val wrapper = activity.supportFragmentManager.findFragmentById(R.id.content) as SectionWrapperFragment
        // The bottom bar's selected item id must be 1, the program_channel tab inside its group.
        assertEquals(1, wrapper.requireView().findViewById<BottomNavigationView>(R.id.bottombar).selectedItemId)
        assertTrue(wrapper.childFragmentManager.findFragmentById(R.id.wrapper_content) is ProgramsChannelsFragment)
        val shown = AppHost.visibleTexts(wrapper.requireView())
        // This pattern allows spaces after the colon, because it reads the served data file, which
        // StubServer.data returns as it is stored, not the server's compact answers.
        val titles = Regex("\"title\": *\"([^\"]+)\"").findAll(StubServer.data("programs.json")).map { it.groupValues[1] }.toList()
        assertTrue(shown.toString(), titles.any { it in shown })
    }

    @Test
    fun webLinksOfProgrammesArticlesAndPeopleOpenTheirScreens() {
        // Each path ends in a segment whose leading number is the public programme id. This holds
        // with or without a trailing slash, and a middle segment like r2-saison is ignored.
        val site = "https://www.programguide.example"
        for ((path, id) in listOf("/cinema/7-titre" to 7, "/programme/film/42-titre/" to 42, "/programme/serie/r2-saison/99-titre" to 99)) {
            val program = open(site + path)
            assertEquals(path, ProgramDetailActivity::class.java.name, program.component!!.className)
            assertEquals(path, id, program.getIntExtra("extra_public_program_id", -1))
        }
        // For the app's own scheme, the path gives the programme id and broadcastId gives the
        // broadcast id. Pairing them lets one assertion report both.
        val scheme = open("tvmedia://program/123?broadcastId=5")
        assertEquals(123 to 5, scheme.getIntExtra("extra_program_id", -1) to scheme.getIntExtra("extra_broadcast_id", -1))
        // Articles use their own host and key. The screen class and the id are compared as one
        // pair.
        val article = open("https://www.newsportal.example/news/series/1234-titre/")
        assertEquals(NewsDetailActivity::class.java.name to 1234, article.component!!.className to article.getIntExtra("extra_news_id", -1))
        val person = open("$site/biographie/77-nom/")
        assertEquals(PersonDetailActivity::class.java.name to 77, person.component!!.className to person.getIntExtra("extra_person_id", -1))
    }

    @Test
    fun unknownLinksOpenTheMainScreen() {
        // An unknown host and a programme id that is not numeric both fall back to the main
        // screen.
        for (link in listOf("tvmedia://inconnu/1", "tvmedia://program/abc")) {
            val main = open(link)
            assertEquals(link, MainActivity::class.java.name, main.component!!.className)
        }
    }
}
