/*
 * Covers device reminders from start to finish. The first test sets the default delay in the
 * preferences, opens a programme detail and uses a later broadcast's bell to open ReminderDialog.
 * It then checks the calendar intent, saves the alarm, verifies the alarm's trigger time and
 * deletes the reminder from the drawer's list. Other tests check the coming programme's button
 * icon change, that the boot receiver re-arms only future alerts stored in AlertDb, and that a
 * fired alarm posts a notification, drops the stored alert and can be dismissed. Every alarm check
 * goes through the shadow AlarmManager that the instance holds.
 */
package elleria.ui

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import elleria.AppHost
import elleria.library.databases.AlertDb
import elleria.library.manager.AlertScheduler
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.account.reminders.ReminderListFragment
import elleria.ui.other.receiver.ReceiverBootComplete
import elleria.ui.reminders.ReminderDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * A later broadcast of the detail gets a device reminder the preferences' delay before it,
 * which the reminder list of the drawer shows and deletes; the alarm, once fired, notifies; a reboot re-arms the coming ones.
 */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val server = AppHost.startServer()
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    init {
        // Runs at construction, before any screen of this instance is built.
        AppHost.forgetViewModelFactory()
    }

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /**
     * A depth-first search that returns the first view with the id whose whole ancestor chain is
     * visible. A hidden ancestor prunes its subtree, so a bell inside a gone row is never
     * returned.
     */
    private fun visibleWithId(root: View, id: Int): View? = when {
        root.visibility != View.VISIBLE -> null
        root.id == id -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { visibleWithId(root.getChildAt(it), id) }.firstOrNull()
        else -> null
    }

    /** The reminder dialog that [detail] has just been asked to show, once its view is there. */
    private fun reminderDialog(detail: FragmentActivity): View {
        // A lambda, so each poll looks the fragment up again, because the dialog is added
        // asynchronously.
        val dialog = { detail.supportFragmentManager.findFragmentByTag(ReminderDialog::class.java.name) as DialogFragment? }
        AppHost.runUntil { dialog()?.view != null }
        // error is reached only if the wait ended without the dialog or the dialog went away right
        // after.
        return (dialog() ?: error("no reminder dialog")).requireView()
    }

    /**
     * Builds a broadcast that starts startsInMinutes from now; for example, -30 gives a Timestamp
     * 1800 seconds in the past. Timestamp is in seconds, so the alarm checks multiply it by 1000.
     */
    private fun broadcast(id: Int, startsInMinutes: Long) = ProgramLite().apply {
        BroadcastId = id
        Title = "Émission $id"
        Timestamp = System.currentTimeMillis() / 1000 + startsInMinutes * 60
        Duration = 3600
        Channel = ChannelLite().apply { Name = "Chaîne" }
        Image = ImageTemplate(null)
    }

    @Test
    fun aLaterBroadcastGetsAReminderThatTheListDeletes() {
        // the user first sets the default delay in the preferences, from the drawer
        val main = AppHost.launch() as FragmentActivity
        val prefs = AppHost.openFromDrawer(main, "Mes préférences")!!
        val delay = prefs.findViewById<SeekBar>(R.id.Preferences_sbDelayAlarmDevice)
        // Moves the seek bar to a position; the label check further down expects it to read as 30
        // minutes.
        delay.progress = 11
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener itself for the value to take effect.
        shadowOf(delay).onSeekBarChangeListener.onStopTrackingTouch(delay)
        prefs.finish()

        val detail = AppHost.openProgrammeFromHome(server, main) as FragmentActivity
        var bell: View? = null
        // The assignment inside the condition keeps the found view for the click, and runUntil
        // retries until a visible bell exists.
        AppHost.runUntil { bell = visibleWithId(detail.window.decorView, R.id.addBroadcastAlert); bell != null }
        AppHost.click(bell ?: error("no later broadcast shown"))
        val dialog = reminderDialog(detail)
        // the header's date reads "Diffusion demain" or "Diffusion le <day> <date>" (the pattern brings its own "le")
        val header = dialog.findViewById<TextView>(R.id.programReminderTV).text.toString()
        assertTrue(header, header.matches(Regex("Diffusion (aujourd'hui|demain|le \\w+ \\d+ \\w+)")))
        // the calendar entry goes to the calendar app with the broadcast's times
        AppHost.click(dialog.findViewById(R.id.button_calendar))
        val event = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, event.action)
        // The begin time is in milliseconds and must lie in the future, since the broadcast is a
        // later one.
        assertTrue(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) > System.currentTimeMillis())
        AppHost.click(dialog.findViewById(R.id.button_alert_notification))
        // The notification button reveals the set-alarm button, so the test waits until that
        // button is visible.
        AppHost.runUntil { visibleWithId(dialog, R.id.setAlarmBtn) != null }
        // the delay set in the preferences
        assertEquals("30 minutes avant", dialog.findViewById<TextView>(R.id.seekbar_label).text.toString())
        AppHost.click(dialog.findViewById(R.id.setAlarmBtn))
        AppHost.runUntil { alarms.scheduledAlarms.isNotEmpty() && AlertScheduler.getAlerts(app).isNotEmpty() }
        val saved = AlertScheduler.getAlerts(app).single()
        // The trigger time is the start in ms minus 30 minutes: a start at 1,000,000 s gives
        // 1,000,000,000 − 1,800,000 = 998,200,000 ms.
        assertEquals(saved.program.Timestamp * 1000 - 30 * 60_000, alarms.scheduledAlarms.single().triggerAtTime)
        detail.finish()

        // "Mes rappels" in the drawer lists the reminders
        assertNull(AppHost.openFromDrawer(main, "Mes rappels"))
        var list: View? = null
        AppHost.runUntil { list = (main.supportFragmentManager.findFragmentById(R.id.content) as? ReminderListFragment)?.view; list != null }
        var row: View? = null
        AppHost.runUntil { row = AppHost.findText(list!!, saved.program.Title); row != null }
        AppHost.click(row ?: error("${saved.program.Title} not in ${AppHost.visibleTexts(list!!)}"))
        val choices = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Position 0 of the choice dialog is the delete entry; afterwards both the alarm and the
        // row must be gone.
        choices.listView.performItemClick(null, 0, 0) // Supprimer
        AppHost.runUntil { alarms.scheduledAlarms.isEmpty() && AppHost.findText(list!!, saved.program.Title) == null }
        assertTrue(alarms.scheduledAlarms.isEmpty() && AlertScheduler.getAlerts(app).isEmpty())
        assertNull(AppHost.findText(list!!, saved.program.Title))
    }

    /** A coming programme's detail: its reminder button shrinks to an icon that tells whether a reminder is set. */
    @Test
    fun aComingProgrammesButtonShowsWhetherItHasAReminder() {
        val main = AppHost.launch() as FragmentActivity
        // LocalDate's toString gives the ISO yyyy-MM-dd form that the next call passes for
        // tomorrow's list.
        main.findViewById<Spinner>(R.id.actionbar_spinner).setSelection(2, false) // demain
        val detail = AppHost.openProgrammeFromHome(server, main, LocalDate.now().plusDays(1).toString()) as FragmentActivity
        var fab: View? = null
        AppHost.runUntil { fab = visibleWithId(detail.window.decorView, R.id.addReminderFAB); fab != null }
        val button = fab as? ExtendedFloatingActionButton ?: error("no reminder button")
        // Waits up to 3 seconds for the button to collapse to its icon.
        AppHost.runUntil(3_000) { !button.isExtended }
        // the icons keep their own colours
        assertTrue(!button.isExtended && button.iconTint == null)
        // createdFromResId tells which drawable resource the icon came from: the add icon before
        // saving and the added icon after.
        assertEquals(R.drawable.ic_reminder_add, shadowOf(button.icon).createdFromResId)

        AppHost.click(button)
        val dialog = reminderDialog(detail)
        AppHost.click(dialog.findViewById(R.id.button_alert_notification))
        AppHost.runUntil { visibleWithId(dialog, R.id.setAlarmBtn) != null }
        AppHost.click(dialog.findViewById(R.id.setAlarmBtn))
        AppHost.runUntil { shadowOf(button.icon).createdFromResId == R.drawable.ic_reminder_added }
        assertEquals(R.drawable.ic_reminder_added, shadowOf(button.icon).createdFromResId)
    }

    @Test
    fun aRebootReArmsOnlyTheComingReminders() {
        val db = AlertDb(app)
        // Alert 1 started 30 minutes ago, so its alarm time is past. Alert 2 starts in 90 minutes
        // with a 15-minute delay, so it alone should be re-armed, 75 minutes from now.
        db.insertAlert(broadcast(1, -30), 5)
        db.insertAlert(broadcast(2, 90), 15)
        // Calls the receiver directly with the boot action rather than sending a broadcast.
        ReceiverBootComplete().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val coming = db.getAlert(2).program
        assertEquals(listOf(coming.Timestamp * 1000 - 15 * 60_000), alarms.scheduledAlarms.map { it.triggerAtTime })
    }

    @Test
    fun aFiredAlarmNotifiesAndForgetsTheReminder() {
        // saveAlert both stores the alert and schedules the alarm; the single() below relies on
        // exactly one alarm.
        AlertScheduler.saveAlert(app, broadcast(3, 10), 10)
        val alarm = alarms.scheduledAlarms.single()
        alarms.fireAlarm(alarm)
        // The stored alert is removed asynchronously after the alarm fires, so the test polls the
        // database.
        AppHost.runUntil(3_000) { AlertDb(app).getAlert(3) == null }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is looked up by the broadcast's id, 3, and must carry exactly one
        // action.
        val dismiss = notifications.getNotification(3).actions.single()
        assertNull(AlertDb(app).getAlert(3))
        // the notification's own "Ignorer" removes it
        assertEquals("Ignorer", dismiss.title.toString())
        // Sending the action's PendingIntent should cancel the notification, which is polled for
        // up to 1 second.
        dismiss.actionIntent.send()
        AppHost.runUntil(1_000) { notifications.getNotification(3) == null }
        assertNull(notifications.getNotification(3))
    }
}
