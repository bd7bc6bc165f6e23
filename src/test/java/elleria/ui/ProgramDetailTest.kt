/*
 * The first test opens a programme from the home list, reads its ProgramLite from the intent extra
 * and fetches the same programme JSON from the server itself, so the expected synopsis comes from
 * the data rather than a fixed string. It then taps the channel logo and checks that the pager
 * moves to its second page, where an OtherProgramsFragment list holds more than one row. The
 * second test opens a view link for a programme id the server lacks and expects the reload view to
 * be visible and the progress view not.
 */
package elleria.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.gson.JsonParser
import elleria.AppHost
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.programdetail.OtherProgramsFragment
import elleria.ui.programdetail.ProgramDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** A programme tapped in the home list opens its detail, filled from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProgramDetailTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun aProgrammeOfTheHomeListShowsItsDetail() {
        val detail = AppHost.openProgrammeFromHome(server)
        assertTrue(detail is ProgramDetailActivity)
        val lite = detail.intent.getParcelableExtra<ProgramLite>("extra_programlite")!!
        // the synopsis the server gives for that programme, without its markup
        val detailJson = JsonParser.parseString(URL(server.baseUrl() + "programs/${lite.Id}.json").readText())
        // Strips one outer paragraph tag, so "<p>Un film</p>" becomes "Un film", the plain text
        // the screen is searched for.
        val synopsis = detailJson.asJsonObject["data"].asJsonObject["synopsisRich"].asString.removePrefix("<p>").removeSuffix("</p>")
        AppHost.runUntil { AppHost.findText(detail.window.decorView, synopsis) != null }
        val shown = AppHost.visibleTexts(detail.findViewById(R.id.viewpager))
        assertTrue("$synopsis in $shown", lite.Title in shown && synopsis in shown)

        // the channel logo turns to the channel's programmes of the day, this one among them
        AppHost.click(detail.findViewById(R.id.image_channel))
        var others: ListView? = null
        // The fragment is looked up again on each pass because it may not exist yet when the click
        // returns. More than one child means the list holds more than just this programme.
        AppHost.runUntil {
            others = (detail as FragmentActivity).supportFragmentManager.fragments
                .filterIsInstance<OtherProgramsFragment>().firstOrNull()?.view?.findViewById(R.id.list)
            (others?.childCount ?: 0) > 1
        }
        // Index 1 is the pager's second page, the one that holds the channel's programmes.
        assertEquals(1, detail.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertTrue(AppHost.visibleTexts(others!!).toString(), (others?.adapter?.count ?: 0) > 1)
    }

    @Test
    fun aProgrammeThatTheServerNoLongerHasOffersToReload() {
        val detail = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.programguide.example/programme/film/999999-titre/")))
        assertTrue(detail is ProgramDetailActivity)
        // Picks whichever fragment's view contains a reload view, whatever its class; first throws
        // if no fragment has one.
        val page = (detail as FragmentActivity).supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.reload) != null }
        val reload = page.requireView().findViewById<View>(R.id.reload)
        // The error state appears only after the server's reply, so its visibility is polled.
        AppHost.runUntil { reload.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, reload.visibility)
        assertTrue(page.requireView().findViewById<View>(R.id.progress).visibility != View.VISIBLE)
    }
}
