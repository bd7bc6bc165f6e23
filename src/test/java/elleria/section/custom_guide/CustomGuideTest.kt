package elleria.section.custom_guide

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.SettingsManager
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.section.custom_guide.v2.ui.search.CustomGuideChannelSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The guide wizard opened from the home menu (box step, subscription step, channel
 * list, save), and the channel picker it opens from its search field.
 */
@RunWith(RobolectricTestRunner::class)
class CustomGuideTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /** The row showing [text], i.e. the nearest ancestor that takes clicks. */
    private fun row(activity: Activity, text: String): View =
        AppHost.findText(activity.window.decorView, text, true) ?: error("'$text' not in ${shown(activity)}")

    private fun shown(activity: Activity) = AppHost.visibleTexts(activity.window.decorView)

    private fun waitFor(activity: Activity, text: String) =
        assertTrue("'$text' not in ${shown(activity)}", AppHost.runUntil { text in shown(activity) })

    private fun click(activity: Activity, view: View) {
        view.performClick()
        AppHost.runUntil(500) { false }
        activity.window.decorView.requestLayout()
    }

    /**
     * Opens the guide the way the app does: from the home's menu entry, or from the drawer's entry
     * (section `customguide`). Gives the main screen and the guide.
     */
    private fun openGuide(fromDrawer: Boolean = false): Pair<Activity, CustomGuideActivity> {
        val main = AppHost.launch() as FragmentActivity
        val guide = if (fromDrawer) {
            AppHost.openFromDrawer(main, "Mon guide TV")
        } else {
            shadowOf(main).clickMenuItem(R.id.menu_customguid)
            AppHost.next(main)
        }
        assertTrue("$guide", guide is CustomGuideActivity)
        return main to guide as CustomGuideActivity
    }

    private fun savedGuide(activity: Activity) = SettingsManager.getShared().getSetting(activity, "tvguideElleria")

    @Test
    fun wizardSavesTheChannelsOfTheChosenPackages() {
        val (main, guide) = openGuide()
        // box step: the boxes of AppConfig, several may be picked
        waitFor(guide, "Bbox TV")
        assertFalse(shown(guide).toString(), "CANAL+ Sport" in shown(guide))
        val bbox = row(guide, "Bbox TV")
        val sfr = row(guide, "SFR TV")
        click(guide, bbox)
        click(guide, sfr)
        assertTrue("a box is unpicked by the next", bbox.isActivated && sfr.isActivated)
        click(guide, guide.findViewById(R.id.button))
        // subscription step
        waitFor(guide, "Ciné+")
        click(guide, row(guide, "Ciné+"))
        click(guide, guide.findViewById(R.id.button))
        // channel list: the packages' channels, once each; pick one and delete it
        waitFor(guide, "TF1")
        assertEquals(13, guide.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        click(guide, row(guide, "TF1"))
        click(guide, AppHost.findText(guide.window.decorView, "Supprimer")!!)
        assertFalse("TF1" in shown(guide))
        click(guide, guide.findViewById(R.id.button))

        assertEquals("4,80,34,47,118,111,445,119,195,1404,1399,2124", savedGuide(guide))
        assertTrue(guide.isFinishing)
        // the home takes the guide up
        waitFor(main, "Votre guide TV compte 12 chaînes")
    }

    @Test
    fun pickerFindsChannelsWhateverTheAccentsAndAddsThemFirst() {
        // a saved guide: the wizard, opened from the drawer, starts on its channel list
        SettingsManager.getShared().setSetting(RuntimeEnvironment.getApplication(), "tvguideElleria", "118,4")
        val (_, guide) = openGuide(fromDrawer = true)
        waitFor(guide, "M6")
        guide.findViewById<View>(R.id.search).requestFocus()
        val pickIntent = shadowOf(guide).nextStartedActivity
        assertEquals(CustomGuideChannelSearchActivity::class.java.name, pickIntent.component?.className)

        val picker = Robolectric.buildActivity(CustomGuideChannelSearchActivity::class.java, pickIntent).setup().visible().get()
        val search = picker.findViewById<TextView>(R.id.search)
        search.text = "france"
        assertTrue(shown(picker).toString(), AppHost.runUntil { "France 3" in shown(picker) })
        // France 2 is in the guide already
        assertFalse("France 2" in shown(picker))
        assertTrue("Déjà dans votre guide" in shown(picker))
        search.text = "CHERIE"
        waitFor(picker, "Chérie 25")
        click(picker, row(picker, "Chérie 25"))
        click(picker, picker.findViewById(R.id.button))
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf(1399L), result.getLongArrayExtra("checked_ids")!!.toList())

        shadowOf(guide).receiveResult(pickIntent, Activity.RESULT_OK, result)
        waitFor(guide, "Chérie 25")
        click(guide, guide.findViewById(R.id.button))
        assertEquals("1399,118,4", savedGuide(guide))
    }
}
