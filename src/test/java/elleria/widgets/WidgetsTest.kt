/*
 * Checks that each home-screen widget lists what the test server serves. rows() places a widget
 * through Robolectric's shadow AppWidgetManager, drives the collection factory of
 * AppWidgetRemoteViewService on a worker thread as a host would, and returns the visible texts of
 * each row. served() sends the server's last matching recorded request again and pulls the "title"
 * values from the answer, and every row must show one of them. The last test checks that a reload
 * button refreshes only its own widget.
 */
package elleria.widgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.RemoteViews
import at.tvmedia.R
import elleria.AppHost
import elleria.widgets.library.BaseWidgetProvider
import elleria.widgets.ui.AppWidgetRemoteViewService
import elleria.widgets.ui.news.WidgetNewsStackProvider
import elleria.widgets.ui.programs.list.WidgetPrgListProvider
import elleria.widgets.ui.programs.stack.WidgetPrgStackProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Each widget, placed on the home screen, lists what the stand-in server answers to its request. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val server = AppHost.startServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /**
     * Places a widget of [provider] (the host's update broadcast builds its views), then lets the app's
     * collection service fill it, as the host does for the provider's action: the texts of its rows.
     */
    private fun rows(provider: BaseWidgetProvider, layout: Int): List<List<String>> {
        val manager = AppWidgetManager.getInstance(app)
        val id = shadowOf(manager).createWidget(provider.javaClass, layout)
        assertTrue(shadowOf(manager).getViewFor(id).findViewById<android.view.View>(R.id.list) is AdapterView<*>)
        val service = Robolectric.setupService(AppWidgetRemoteViewService::class.java)
        val factory = service.onGetViewFactory(Intent(provider.updateAction).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // the host asks the factory on a binder thread
        val views = Executors.newSingleThreadExecutor().submit<List<RemoteViews>> {
            // Same order as a host: onCreate, then onDataSetChanged, and only then count and
            // getViewAt.
            factory.onCreate()
            factory.onDataSetChanged()
            (0 until factory.count).map { factory.getViewAt(it) }
        }.get(30, TimeUnit.SECONDS)
        return views.map { AppHost.visibleTexts(it.apply(app, FrameLayout(app))) }
    }

    /** The titles the stand-in server gives for the last request to [path], asked again. */
    private fun served(path: String): List<String> {
        // Read under the list's lock; last throws, failing the test, when no recorded path
        // contains the text.
        val request = synchronized(server.requests) { server.requests.last { it.path.contains(path) } }
        // Keys go in as they are and values form-encoded, so a value "a b" is sent as "a+b".
        val query = request.query.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val answer = URL(server.baseUrl() + request.path.removePrefix("/") + "?" + query).readText()
        // Titles holding an escaped quote come back cut at it, and empty titles are skipped, since
        // the pattern needs one character.
        return Regex("\"title\":\"([^\"]+)\"").findAll(answer).map { it.groupValues[1] }.toList()
    }

    private fun assertListsServed(rows: List<List<String>>, path: String) {
        val titles = served(path)
        // isNotEmpty keeps a widget with no rows from passing, as all is true on an empty list; a
        // row passes when any of its texts equals a served title.
        assertTrue("$rows", rows.isNotEmpty() && rows.all { row -> row.any { it in titles } })
    }

    @Test
    fun newsStackListsTheLatestArticles() = assertListsServed(rows(WidgetNewsStackProvider(), R.layout.widget_layout_stack), "articles")

    @Test
    fun programListListsTonightsPrimeTime() = assertListsServed(rows(WidgetPrgListProvider(), R.layout.widget_layout_prglist), "broadcasts.json")

    @Test
    fun programStackListsTonightsPrimeTime() = assertListsServed(rows(WidgetPrgStackProvider(), R.layout.widget_layout_stack), "broadcasts.json")

    @Test
    fun reloadButtonReloadsItsOwnWidget() {
        val manager = AppWidgetManager.getInstance(app)
        // Two widgets, so the test can tell a refresh of its own widget from one of every widget.
        val (first, second) = shadowOf(manager).createWidgets(WidgetPrgListProvider::class.java, R.layout.widget_layout_prglist, 2)
        shadowOf(manager).getViewFor(first).findViewById<android.view.View>(R.id.widget_btReload).performClick()
        val reload = shadowOf(app).broadcastIntents.last { it.action == "elleria.section.widget.action.widget_refresh" }
        // The ids must be exactly [first]; the failure message shows the other widget's id.
        assertTrue("$second", reload.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.contentEquals(intArrayOf(first)))
    }
}
