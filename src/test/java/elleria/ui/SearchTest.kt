/*
 * Opens search from the main menu, submits "valmont" through the editor action, and fetches the
 * same search JSON from the server directly to learn the expected first items. For each of the
 * three tabs it selects the page and waits for the first broadcast title, article title or person
 * fullname to appear. Finally it checks the number of search requests the server received and the
 * tab titles.
 */
package elleria.ui

import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.gson.JsonParser
import elleria.AppHost
import elleria.ui.search.ActivitySearch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The main screen's search runs one query and shows its programmes, news and people in tabs. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun oneQueryFillsTheThreeTabs() {
        val main = AppHost.launch()
        shadowOf(main).clickMenuItem(R.id.menu_search)
        val search = AppHost.next(main)
        assertTrue("$search", search is ActivitySearch)
        val field = search!!.findViewById<AutoCompleteTextView>(R.id.edittext)
        field.setText("valmont")
        // Simulates the keyboard's search key on the field, which sends the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val pager = search.findViewById<ViewPager>(R.id.viewpager)
        // each tab in turn shows the first programme, article and person the server finds for the keyword
        val found = JsonParser.parseString(URL(server.baseUrl() + "search.json?q=valmont").readText()).asJsonObject["data"].asJsonObject
        // Pairs each JSON list with the field its tab displays. The index of each pair is used as
        // the tab index, so the order must follow the pager's pages.
        listOf("broadcasts" to "title", "articles" to "title", "people" to "fullname")
            .map { (list, field) -> found[list].asJsonObject["items"].asJsonArray[0].asJsonObject[field].asString }
            .forEachIndexed { tab, expected ->
                AppHost.runUntil { (pager.adapter?.count ?: 0) == 3 }
                pager.currentItem = tab
                AppHost.runUntil { AppHost.findText(pager, expected) != null }
                assertTrue("$expected in ${AppHost.visibleTexts(pager)}", AppHost.findText(pager, expected) != null)
            }
        // One request comes from the app and one from the test's own URL read above, so a repeated
        // query by the app would raise the count to 3.
        assertEquals(2, server.requests.count { it.path == "search.json" }) // the app's one, and the test's
        assertEquals(listOf("Programmes", "Actus", "Stars"), (0 until 3).map { pager.adapter!!.getPageTitle(it).toString() })
    }
}
