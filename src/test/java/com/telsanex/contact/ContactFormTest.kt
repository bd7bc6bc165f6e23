/*
 * Runs the contact flow end to end. ContactHelper.configure sets the base URL, the app id and,
 * optionally, an email and extra infos. ContactActivity loads the subjects from the server into
 * its list, and a tap starts FormActivity for a result. Submitting posts the form, and the tests
 * read the requests the server recorded to check what was sent. Retrofit's replies arrive on the
 * main looper, so the tests poll that looper instead of blocking on a thread. Each test starts its
 * own server before it runs and closes it afterwards.
 */
package com.telsanex.contact

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.ListView
import at.tvmedia.R
import com.telsanex.contact.ui.ContactActivity
import com.telsanex.contact.ui.FormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The contact form through its two screens, against the stand-in support API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library alone, without the app
class ContactFormTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
    }

    @After
    fun stopServer() = server.close()

    /** Lets the main looper run Retrofit's callbacks until [done], for at most about 5 s. */
    private fun waitFor(done: () -> Boolean) {
        // 250 rounds with a 20 ms sleep each make about 5 s. On timeout it returns without
        // failing, so the assertions that follow report the problem.
        repeat(250) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Only posts to the create endpoint count; the subject-list requests are left out.
     */
    private fun posts() = server.requests.filter { it.path == "api/contact/create" }

    @Test
    fun subjectChosenThenMessagePostedAndAnswered() {
        ContactHelper.configure(server.baseUrl(), "at.tvmedia", "moi@exemple.fr", hashMapOf("user_id" to "42", "ville" to "Orléans"))
        val list = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val listView = list.findViewById<ListView>(R.id.list_view)
        waitFor { listView.count > 0 }
        assertEquals(5, listView.count)
        assertEquals("Nous contacter", list.title)

        // The row at index 2 is the subject that the post must carry, "Mon abonnement".
        shadowOf(listView).performItemClick(2)
        // The form is started for a result, so the list can finish once it receives RESULT_OK at
        // the end of the test.
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(FormActivity::class.java.name, started.intent.component!!.className)
        val form = Robolectric.buildActivity(FormActivity::class.java, started.intent).setup().get()
        form.findViewById<EditText>(R.id.content).setText("Mes rappels restent muets.")
        // RoboMenuItem with the submit id calls the form's menu handler directly, with no inflated
        // menu.
        form.onOptionsItemSelected(RoboMenuItem(ContactIds.submit))
        waitFor { form.isFinishing }

        assertEquals("Message envoyé", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val post = posts().single()
        assertEquals("at.tvmedia", post.header("X-Application-Id"))
        assertEquals("Mon abonnement", post.form["FormModel[subject]"])
        assertEquals("moi@exemple.fr", post.form["FormModel[email]"])
        assertEquals("Mes rappels restent muets.", post.form["FormModel[message]"])
        val infos = post.header("X-PrismaSupport-Infos")
        // The infos header is JSON holding the device fields and the configured map. The header is
        // passed as the assertion message, so a failure shows it.
        assertTrue(infos, infos.contains("\"device_system\":\"Android\"") && infos.contains("\"user_id\":\"42\""))
        assertTrue(infos, infos.contains("\"ville\":\"Orl\\u00e9ans\""))

        // Handing RESULT_OK back to the list makes it finish as well.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(list.isFinishing)
    }

    @Test
    fun emptyEmailIsRefusedBeforeSending() {
        // No email is configured, so the author field starts empty.
        ContactHelper.configure(server.baseUrl(), "at.tvmedia")
        // The subject is set directly, as a tap in the list would set it, so the form can be built
        // without the list.
        ContactHelper.subject = "Une suggestion"
        val form = Robolectric.buildActivity(FormActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.content).setText("Bonjour")
        form.onOptionsItemSelected(RoboMenuItem(ContactIds.submit))

        // The refusal shows as an error on the author field: nothing is posted and the form stays
        // open.
        assertEquals("Veuillez indiquer votre adresse e-mail",
            form.findViewById<EditText>(R.id.author).error.toString())
        assertTrue(posts().isEmpty())
        assertFalse(form.isFinishing)
    }

    @Test
    fun unknownAppGetsAnErrorAndNoSubjects() {
        // The server answers 404 for an app id it does not know.
        ContactHelper.configure(server.baseUrl(), "inconnue")
        val list = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        // The toast carries the HTTP status of the failed subject request.
        assertEquals("response not successful : 404", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.findViewById<ListView>(R.id.list_view).count)
        assertTrue(list.findViewById<View>(R.id.progress_bar).visibility != View.VISIBLE)

        // a message for that app is refused too, and the form comes back from under its progress
        ContactHelper.subject = "Une suggestion"
        val form = Robolectric.buildActivity(FormActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.author).setText("moi@exemple.fr")
        form.findViewById<EditText>(R.id.content).setText("Bonjour")
        // Toasts are counted before submitting, so the wait ends on a new toast and not on the one
        // the list left.
        val toasts = ShadowToast.shownToastCount()
        form.onOptionsItemSelected(RoboMenuItem(ContactIds.submit))
        waitFor { ShadowToast.shownToastCount() > toasts }
        // The post does reach the server, so the refusal comes from the server's answer and not
        // from checks in the form.
        assertEquals(1, posts().size)
        // The progress frame is hidden again, and the form stays open so the message can be sent
        // again.
        assertTrue(form.findViewById<View>(R.id.frame_progress).visibility != View.VISIBLE)
        assertFalse(form.isFinishing)
    }
}
