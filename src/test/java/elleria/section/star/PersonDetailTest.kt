/*
 * Opens a news detail by id, waits for its casting list to fill from the server, taps the first
 * row and checks that the intent it starts targets the person screen. That intent is then built
 * into a real activity, which must show the person's name, the news header, the biography and the
 * birth line, and must have requested that person's JSON from the server. Each instance starts its
 * own server, and the server and AppHost's state are reset after the test.
 */
package elleria.section.star

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.IntentFactory
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.ui.detail.NewsDetailActivity
import elleria.section.star.ui.personDetail.PersonDetailActivity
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
 * A casting row of an article opens the person's page: name, birth line, biography, their
 * news and their coming programmes, from the server.
 */
@RunWith(RobolectricTestRunner::class)
class PersonDetailTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun castingRowOpensThePerson() {
        val intent = IntentFactory.newsDetailIntentWithIds(RuntimeEnvironment.getApplication(), 5001)
        val detail: Activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().visible().get()
        val casting = detail.findViewById<RecyclerView>(R.id.rvPeopleOfNews)
        // A RecyclerView has children only once its adapter has data, so the click below needs at
        // least one laid-out row; the wait allows up to 6 seconds.
        AppHost.runUntil(6_000) { casting.childCount > 0 }
        casting.getChildAt(0).performClick()

        // nextStartedActivity returns the intent the click recorded without running it, so the
        // next lines build the person activity from it by hand.
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(PersonDetailActivity::class.java.name, started.component?.className)
        val person = Robolectric.buildActivity(PersonDetailActivity::class.java, started).setup().visible().get()
        // Waits for the news header, which depends on the server's reply, so the text checks below
        // run against a filled screen.
        AppHost.runUntil(5_000) { AppHost.findText(person.window.decorView, "Actus de Claire Morvan") != null }
        val shown = AppHost.visibleTexts(person.window.decorView)
        assertTrue(shown.toString(), "Claire Morvan" in shown && "Actus de Claire Morvan" in shown)
        assertTrue(shown.toString(), shown.any { it.startsWith("Révélée au théâtre à Rennes") } && shown.any { "Née le 12" in it && "France" in it })
        assertTrue(server.requests.any { it.path == "people/1.json" })

        // above the article, Up goes back to it
        shadowOf(person).setIsTaskRoot(false)
        // Clearing the task-root flag first decides how Up behaves; the test expects the person
        // screen to finish rather than open something new.
        AppHost.clickUp(person)
        assertTrue(person.isFinishing)
    }
}
