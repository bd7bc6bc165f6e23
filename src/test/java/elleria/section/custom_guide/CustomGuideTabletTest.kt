/*
 * Drives the two-pane guide editor under a large landscape tablet configuration. The editor is
 * always reached through the home's menu entry, so each test uses the intent the home builds. The
 * tap and names helpers read channels through the adapter and the chosen list's rows. Choices end
 * up as a comma-separated id string under the tvguideElleria setting, which one test reads after
 * saving and another seeds before opening.
 */
package elleria.section.custom_guide

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.custom_guide.v1.tablet.ActivityCustomGuide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * On a large tablet the home menu opens the two-pane guide editor, which saves the chosen
 * channels; a saved guide comes back in its order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
class CustomGuideTabletTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    private fun ListView.tap(name: String) {
        // Finds the row through the adapter rather than the visible children, and first throws
        // NoSuchElementException when no ChannelLite has that Name; performItemClick then gets a
        // freshly built row view with its position and id.
        val position = (0 until adapter.count).first { (adapter.getItem(it) as ChannelLite).Name == name }
        performItemClick(adapter.getView(position, null, this), position, adapter.getItemId(position))
    }

    /** The channel names of the chosen list's rows, in their order. */
    private fun ListView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }

    /** Opens the editor the way the home does: its menu entry. */
    private fun openEditor(): ActivityController<ActivityCustomGuide> {
        val main = AppHost.launch()
        shadowOf(main).clickMenuItem(R.id.menu_customguid)
        // Robolectric only records the intent the menu click starts, so the editor is built below
        // from that intent once its target is checked.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityCustomGuide::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ActivityCustomGuide::class.java, intent).setup().visible()
    }

    /** Turning the tablet recreates the editor; its back arrow stays. */
    @Test
    fun editorKeepsItsBackArrowWhenTheTabletTurns() {
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // action bar checked next belongs to the new instance.
        val editor = openEditor().recreate()
        val bar = editor.get().supportActionBar
        assertTrue("the action bar with its back arrow", bar != null && bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }

    @Test
    fun editorAddsChannelsOfThePackagesAndSavesThem() {
        val editor = openEditor().get()

        val channels = editor.findViewById<ListView>(R.id.list)
        assertTrue(AppHost.runUntil { channels.adapter.count > 0 })
        assertTrue("TNT" in AppHost.visibleTexts(editor.findViewById(R.id.spinner)))
        channels.tap("Arte")
        channels.tap("M6")
        // another package, all its channels
        val spinner = editor.findViewById<Spinner>(R.id.spinner)
        spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as ChannelProjection).name == "CANAL+ Sport" })
        // Choosing CANAL+ Sport reloads the channel list; waiting for exactly two rows holds the
        // test until that package's channels are shown, before add-all is pressed.
        assertTrue(AppHost.runUntil { channels.adapter.count == 2 })
        editor.findViewById<View>(R.id.add_all_channels).performClick()
        AppHost.runUntil(500) { false }
        // The chosen order is the tap order followed by the package's channels, so Arte and M6
        // come before Canal+ and beIN SPORTS 1.
        assertEquals(listOf("Arte", "M6", "Canal+", "beIN SPORTS 1"), editor.findViewById<ListView>(R.id.list_sortable).names())

        editor.findViewById<View>(R.id.actionbar_done).performClick()
        // Four ids are stored in the same order as the rows above, matching the four channels in
        // the result message.
        assertEquals("111,118,34,1290", SettingsManager.getShared().getSetting(editor, "tvguideElleria"))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals("Votre guide TV compte 4 chaînes", shadowOf(editor).resultIntent.getStringExtra("message"))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun editorShowsTheSavedGuideInItsOrderAndClearsItOnConfirm() {
        SettingsManager.getShared().setSetting(RuntimeEnvironment.getApplication(), "tvguideElleria", "118,4,192")
        val editor = openEditor().get()
        val chosen = editor.findViewById<ListView>(R.id.list_sortable)
        // The seeded ids fill the chosen list, and its rows follow the stored order, not the order
        // of the channel list.
        assertTrue(AppHost.runUntil { chosen.adapter.count == 3 })
        assertEquals(listOf("M6", "France 2", "TF1"), chosen.names())

        editor.findViewById<View>(R.id.clear).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(AppHost.visibleTexts(dialog.window!!.decorView).contains("Vider votre guide TV ?"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runUntil(500) { false }
        assertEquals(0, chosen.adapter.count)
        editor.findViewById<View>(R.id.actionbar_done).performClick()
        // Saving after a clear stores an empty string rather than keeping the earlier ids.
        assertEquals("", SettingsManager.getShared().getSetting(editor, "tvguideElleria"))
    }
}
