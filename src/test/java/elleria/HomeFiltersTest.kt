/*
 * Checks that the home's filters change which listings the app requests and shows: another day,
 * then a genre, then a package. Each check compares the texts on screen with the titles the server
 * returns for the requests the app made. To get those titles, the test re-sends the matching
 * requests to the server. Each filter is picked while its drawer is open, and the drawer is then
 * closed at once, because the home reloads only after the drawer has closed.
 */
package elleria

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import elleria.library.model.gson.ChannelProjection
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDate

/** Another day, a genre and a package in the home's filters change what the pages list. */
@RunWith(RobolectricTestRunner::class)
class HomeFiltersTest {
    /**
     * Built with each test instance, so each test has its own server, and that server's request
     * log holds only that test's requests.
     */
    private val server = AppHost.startServer()

    /**
     * The server is closed before AppHost is reset; both run even when a test fails.
     */
    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /** The titles the server answers to the listing requests that [asked] picks. */
    private fun answeredTitles(asked: (Map<String, String>) -> Boolean): Set<String> {
        // The request log is read under its own lock, and only a copy of the matching queries
        // leaves the block, so later calls see requests the app has made since.
        val queries = synchronized(server.requests) {
            // Only listing requests count, and distinct() keeps the same query from being re-sent
            // once for each time the app asked it.
            server.requests.filter { it.path == "broadcasts.json" && asked(it.query) }.map { it.query }.distinct()
        }
        // Each query is rebuilt with URL-encoded values and asked again. This assumes the server
        // answers the same query the same way the second time.
        return queries.flatMap { query ->
            val qs = query.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
            val answer = URL(server.baseUrl() + "broadcasts.json?" + qs).readText()
            // Every "title":"…" pair in the raw answer is taken, with no JSON parsing. The union
            // over all queries becomes a set.
            Regex("\"title\":\"([^\"]+)\"").findAll(answer).map { it.groupValues[1] }.toList()
        }.toSet()
    }

    /** Waits until a title answered to a request that [asked] picks is shown. */
    private fun listed(activity: FragmentActivity, asked: (Map<String, String>) -> Boolean): Boolean {
        // The titles are recomputed on each check because the app keeps adding requests while it
        // loads. A title asked before the filter changed could still match, so callers pass a
        // predicate narrow enough to pick only the new requests.
        val content = activity.findViewById<View>(R.id.content)
        return AppHost.runUntil {
            val titles = answeredTitles(asked)
            AppHost.visibleTexts(content).any { it in titles }
        }
    }

    /**
     * Opens the filter drawer on the END side without animation, so [choose] acts on its views at
     * once.
     */
    private fun filterDrawer(activity: FragmentActivity, choose: () -> Unit) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.ProgLists_DrawerLayout)
        drawer.openDrawer(GravityCompat.END, false)
        choose()
        // This check never passes, so the call only lets time pass for the pick to be handled
        // before the drawer closes.
        AppHost.runUntil(300) { false }
        // the home reloads once the drawer has closed: end the slide at once
        drawer.closeDrawer(GravityCompat.END, false)
    }

    /**
     * The checks build on each other: the genre is picked on tomorrow's list, and the package is
     * then picked with that genre still set.
     */
    @Test
    fun dayGenreAndPackageChangeTheList() {
        val activity = AppHost.launch() as FragmentActivity

        // Position 2 of the toolbar's day spinner is the day that the next assertion expects as
        // tomorrow. Passing false skips the animation.
        activity.findViewById<Spinner>(R.id.actionbar_spinner).setSelection(2, false)
        // LocalDate.toString() gives year-month-day, the form the app sends in the date parameter.
        val tomorrow = LocalDate.now().plusDays(1).toString()
        assertTrue("tomorrow not listed", listed(activity) { it["date"] == tomorrow })

        filterDrawer(activity) {
            val genres = activity.findViewById<ListView>(R.id.ProgLists_lvGenres)
            // The click passes the row's view, position 1 and that row's id, as a real tap on the
            // second genre would.
            genres.performItemClick(genres.getChildAt(1), 1, genres.adapter.getItemId(1))
        }
        // The genre shows up in requests as formattels=1. The request must still ask for tomorrow,
        // which shows the day survives the genre pick.
        assertTrue("genre not listed", listed(activity) { it["date"] == tomorrow && it["formattels"] == "1" })
        // The set difference leaves the titles of tomorrow's unfiltered list that no
        // genre-filtered answer contains. A title present in both is not in the set, so it cannot
        // make the next check fail.
        val otherGenres = answeredTitles { it["date"] == tomorrow && "formattels" !in it } - answeredTitles { it["formattels"] == "1" }
        val shown = AppHost.visibleTexts(activity.findViewById(R.id.content))
        assertTrue("$otherGenres in $shown", shown.none { it in otherGenres })

        // The package spinner is not the container itself but its first child.
        val packages = (activity.findViewById<ViewGroup>(R.id.ProgLists_ddlPackage)).getChildAt(0) as Spinner
        // The test waits for the package list to arrive, so that a package other than the selected
        // one exists.
        AppHost.runUntil { packages.adapter.count > 1 }
        // Picks the first position that is not selected. It exists because the wait above ensures
        // at least two entries.
        val other = (0 until packages.adapter.count).first { it != packages.selectedItemPosition }
        filterDrawer(activity) { packages.setSelection(other, false) }
        // Each package entry is a ChannelProjection, and its id is what the app sends as bouquets.
        val otherId = (packages.adapter.getItem(other) as ChannelProjection).id.toString()
        // The new package must come with formattels=1 still set, so a package change keeps the
        // genre.
        assertTrue("package not listed", listed(activity) { it["bouquets"] == otherId && it["formattels"] == "1" })
    }
}
