/*
 * Opens each programme section the way the app does, through a main intent carrying a section id.
 * It waits for the section's fragments and compares their visible text with the titles the server
 * returns for the same query. Fragments are found by walking every FragmentManager under the
 * activity. The detail screens are checked through the intent each click starts. The grid tests
 * play the web page's part, calling the JavaScript bridge directly.
 */
package elleria.section

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.gson.JsonParser
import elleria.AppHost
import elleria.library.base.BaseFragmentPagerAdapter
import elleria.library.manager.IntentFactory
import elleria.library.model.gson.program.ProgramLite
import elleria.section.home.channel.ChannelDetailFragment
import elleria.section.home.channel.ChannelListFragment
import elleria.section.prg_channels.ChannelProgramsFragment
import elleria.section.prg_channels.ProgramsChannelsFragment
import elleria.section.prg_hour.ProgramHourFragment
import elleria.section.prg_selection.ui.PrgSelectionFragment
import elleria.section.programgridhtml.ui.fragment.ProgramGridFragment
import elleria.section.programgridhtml.ui.fragment.ProgramGuideFragment
import elleria.ui.main.MainActivity
import elleria.ui.programdetail.ProgramDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The programme screens, each opened as the app opens it, showing the stand-in server's listings. */
@RunWith(RobolectricTestRunner::class)
class ProgrammeScreensTest {
    /**
     * A new server is started for each test, since JUnit makes an instance per test.
     */
    private val server = AppHost.startServer()

    /**
     * The server is closed before AppHost is reset.
     */
    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /** The main screen opened on [section], as the app's shortcuts and section links open it. */
    private fun open(section: String): FragmentActivity {
        // The section id extra is the same one the app's shortcuts and section links use.
        val intent = IntentFactory.createMainIntent(RuntimeEnvironment.getApplication()).putExtra("extra_section_id", section)
        return AppHost.launch(intent) as FragmentActivity
    }

    /**
     * Lists a manager's own fragments first, then those of every nested child manager, at any
     * depth.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments + fm.fragments.flatMap { all(it.childFragmentManager) }

    private inline fun <reified T : Fragment> find(fm: FragmentManager): List<T> = all(fm).filterIsInstance<T>()

    /**
     * Returns null rather than failing, so waits can retry until the fragment exists.
     */
    private inline fun <reified T : Fragment> find(activity: FragmentActivity): T? = find<T>(activity.supportFragmentManager).firstOrNull()

    /** Titles of the broadcasts the stand-in server answers to [query]. */
    private fun titles(query: String): List<String> =
        JsonParser.parseString(URL(server.baseUrl() + "broadcasts.json?" + query).readText()).asJsonObject
            .getAsJsonArray("data").map { it.asJsonObject.get("title").asString }

    /**
     * A view not yet created counts as showing nothing.
     */
    private fun shown(view: View?) = view?.let { AppHost.visibleTexts(it) } ?: emptyList()

    private fun today() = LocalDate.now().toString()

    /**
     * The 'Z' is only a literal, so callers must first convert times to UTC.
     */
    private val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")

    @Test
    fun dayPageOpensAChannelsProgrammesThenOneInDetail() {
        // Launched with no section, so the home's day page opens.
        val activity = AppHost.launch() as FragmentActivity
        var list: ChannelListFragment? = null
        // The list fragment is found again on each check, because it may not exist at first. The
        // test waits until its recycler has laid out a row.
        AppHost.runUntil(5_000) { list = find(activity); (list?.view?.findViewById<RecyclerView>(R.id.recycler)?.childCount ?: 0) > 0 }
        list!!.requireView().findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()

        var dialog: ChannelDetailFragment? = null
        // Lazy, because the channel id is only known once the dialog exists. It is computed once,
        // inside the wait, after the dialog is found.
        val expected by lazy { titles("date=${today()}&channels=" + dialog!!.requireArguments().getInt("extra_channel_id")) }
        AppHost.runUntil(5_000) { dialog = find(activity); dialog?.view != null && expected.any { it in shown(dialog?.view) } }
        assertTrue("$expected in ${shown(dialog?.view)}", expected.any { it in shown(dialog?.view) })

        // The dialog's programme list sits in its own child manager, not in the activity's.
        val programs = find<ChannelProgramsFragment>(dialog!!.childFragmentManager).first()
        val row = programs.requireView().findViewById<RecyclerView>(R.id.recycler).getChildAt(0)
        row.performClick()
        // nextStartedActivity removes the intent it returns, so each started activity is read only
        // once.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProgramDetailActivity::class.java.name, started.component?.className)
        val program = started.getParcelableExtra<ProgramLite>("extra_programlite")!!
        // The row's own text must contain the title sent in the extra, tying the tap to the
        // programme.
        assertTrue(program.Title in shown(row))
        // Once the detail screen is started, the dialog is dismissed.
        AppHost.runUntil(1_000) { find<ChannelDetailFragment>(activity) == null }
        assertEquals("the dialog steps aside", null, find<ChannelDetailFragment>(activity))
    }

    @Test
    fun programmesByChannelShowTheChannelsDayAndFollowTheDaySpinner() {
        // This section opens straight from its id, with no prior navigation.
        val activity = open("program_channel")
        val fragment = find<ProgramsChannelsFragment>(activity)!!
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.viewpager)
        var page: ChannelProgramsFragment? = null
        // Reads the channel id from whichever page is current when it is called.
        fun channel() = page!!.requireArguments().getInt("extra_channel_id")
        AppHost.runUntil(5_000) {
            // The adapter's current page is fetched again on each check, because the fragment may
            // be created late or replaced. as? leaves it null until it is a
            // ChannelProgramsFragment.
            page = (pager.adapter as BaseFragmentPagerAdapter).getFragment(pager.currentItem) as? ChannelProgramsFragment
            page != null && titles("date=${today()}&channels=${channel()}").any { it in shown(page?.view) }
        }
        val expected = titles("date=${today()}&channels=${channel()}")
        assertTrue("$expected in ${shown(page?.view)}", expected.any { it in shown(page?.view) })

        // "demain" in the toolbar's day spinner: the channel's page asks for tomorrow
        activity.window.decorView.findViewById<Spinner>(R.id.actionbar_spinner).setSelection(2)
        val tomorrow = LocalDate.now().plusDays(1)
        // The app asks for tomorrow from 00:01 local time, converted to UTC. In a zone at UTC+1,
        // for example, this is 23:01Z on today's date.
        val since = iso.format(tomorrow.atTime(0, 1).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC))
        // The test waits for the app's request with that start and this channel, before it checks
        // the screen.
        assertTrue(since, AppHost.runUntil(5_000) { synchronized(server.requests) { server.requests.any { it.query["since"] == since && it.query["channels"] == "${channel()}" } } })
        val dayAfter = titles("date=$tomorrow&channels=${channel()}")
        // The titles are compared with the same page's view, so the page reloads in place rather
        // than being replaced.
        AppHost.runUntil(3_000) { dayAfter.any { it in shown(page?.view) } }
        assertTrue("$dayAfter in ${shown(page?.view)}", dayAfter.any { it in shown(page?.view) })

        // opened again, its channels come at once from the cache: the list shows with no reload prompt over it
        val again = find<ProgramsChannelsFragment>(open("program_channel"))!!
        // When the section is opened again, its channel list must not show the reload prompt.
        assertTrue(shown(again.view).toString(), activity.getString(R.string.reload_tap) !in shown(again.view))
    }

    @Test
    fun programmesByHourListTheCurrentSlotsChannelsAndProgrammes() {
        // Opens on the page of the current two-hour slot.
        val activity = open("program_hour")
        val fragment = find<ProgramHourFragment>(activity)!!
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.viewpager)
        // The hour is rounded down to even: at 15:00 the slot is 14:00–16:00, the page index is 7
        // and the request starts at 14:00.
        val hour = LocalDateTime.now().hour / 2 * 2
        assertEquals(hour / 2, pager.currentItem)
        // The slot's local start is converted to UTC, and the server is asked with the same
        // default bouquet and a two-hour window as the app.
        val since = LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
        val expected = titles("bouquets=default&since=${iso.format(since)}&until=${iso.format(since.plusHours(2))}")
        var page: View? = null
        AppHost.runUntil(5_000) {
            page = (pager.adapter as BaseFragmentPagerAdapter).getFragment(pager.currentItem)?.view
            expected.any { it in shown(page) }
        }
        assertTrue("$expected in ${shown(page)}", expected.any { it in shown(page) })
    }

    /**
     * Today's picks are asked for with a rating floor, a primetime filter and the default bouquet.
     * The expected titles come from the same query.
     */
    @Test
    fun selectionListsTodaysPicks() {
        val activity = open("selection")
        val fragment = find<PrgSelectionFragment>(activity)!!
        val expected = titles("date=${today()}&aboveRating=0.75&filters=isInPrimetime&bouquets=default")
        // The check reads fragment.view, which is already built, and waits for the titles to
        // appear.
        AppHost.runUntil(5_000) { expected.any { it in shown(fragment.view) } }
        val seen = shown(fragment.view)
        assertTrue("$expected in $seen", expected.any { it in seen })
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    fun tvGridLoadsTheGridPageAndItsBridgeOpensAProgramme() {
        // The grid's guide page is found under the large landscape qualifiers this test sets.
        val activity = open("program_grid")
        val guide = find<ProgramGuideFragment>(activity)!!
        val web = guide.requireView().findViewById<WebView>(R.id.ProgramGuide_wv)
        val url = shadowOf(web).lastLoadedUrl
        // The WebView's last loaded URL must be the server's grid page with a query string.
        assertTrue(url, url.startsWith(server.baseUrl() + "grid.html?"))

        // the page's part, as a browser would play it: load the page, call the bridge on load and on a tap
        val page = URL(url).readText()
        // Takes each JavaScript `var name=…;` literal from the page, up to the line end, as raw
        // JSON.
        fun json(name: String) = Regex("var $name=(.*);\\n").find(page)!!.groupValues[1]
        // The grid scope is read as two integers and passed to the bridge as Longs.
        val scope = Regex("var scope=\\[(\\d+),(\\d+)]").find(page)!!.groupValues
        // The bridge is the object registered on the WebView under the name Android.
        val bridge = shadowOf(web).getJavascriptInterface("Android") as ProgramGuideFragment.JsBridge
        bridge.setChannels(json("channels"))
        bridge.setScope(scope[1].toLong(), scope[2].toLong())
        // This check never passes, so the call only lets the bridge's work reach the views.
        AppHost.runUntil(1_000) { false }
        val channels = guide.requireView().findViewById<LinearLayout>(R.id.ProgramGuide_llChannels)
        // The channel column holds one more child than there are channels in the page's list.
        assertEquals(JsonParser.parseString(json("channels")).asJsonArray.size() + 1, channels.childCount)
        // the grid starts at midnight: the first hour shows both its labels
        val hours = guide.requireView().findViewById<ViewGroup>(R.id.ProgramGuide_llHours)
        // The grid starts at midnight, so the first hour's child, at index 1, shows both its
        // half-hour labels.
        assertEquals(listOf("0H00", "0H30"), shown(hours.getChildAt(1)))

        val program = JsonParser.parseString(json("programs")).asJsonObject.entrySet().first().value
        // Sends the first programme of the page's programs object, as the page's tap handler
        // would.
        bridge.showProgram(program.toString())
        AppHost.runUntil(1_000) { false }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProgramDetailActivity::class.java.name, started.component?.className)
        // The title in the ProgramLite extra must match the title sent through the bridge.
        assertEquals(program.asJsonObject.get("title").asString, started.getParcelableExtra<ProgramLite>("extra_programlite")!!.Title)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    fun tvGridRecreatedKeepsThePickedPackage() {
        val intent = IntentFactory.createMainIntent(RuntimeEnvironment.getApplication()).putExtra("extra_section_id", "program_grid")
        // The controller is kept so that the same activity can be recreated.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible()
        AppHost.runUntil(1_000) { false }
        // The call is made directly, as the spinner's pick would make it.
        find<ProgramGridFragment>(controller.get())!!.OnPackageSelected(2) // a pick in the package spinner
        controller.recreate()
        // the recreated grid's first page, before the package list comes back to the spinner
        val web = find<ProgramGuideFragment>(controller.get())!!.requireView().findViewById<WebView>(R.id.ProgramGuide_wv)
        // The package picked before recreation must reach the URL of the first page, as package=2.
        assertTrue(shadowOf(web).lastLoadedUrl, "package=2&" in shadowOf(web).lastLoadedUrl)
    }
}
