package elleria.library.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import elleria.library.databases.AlertDb
import elleria.library.model.ProgramReminder
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.other.receiver.ReceiverProgramAlert

/**
 * Process-wide singleton. Listeners stay registered until removed, so registrants must call
 * removeListener.
 */
object AlertScheduler {
    /**
     * For the listeners
     */
    private val listeners = HashSet<AlertListener>()

    private fun notifyListeners() {
        // The set is iterated directly, so onAlertsChanged must not add or remove listeners.
        for (listener in listeners) {
            listener.onAlertsChanged()
        }
    }

    /**
     * Set the alarm
     */
    private fun scheduleAlert(context: Context, program: ProgramLite, position: Int) {
        // Timestamp is in seconds and position in minutes before it. For example, Timestamp
        // 1,000,000 with position 10 gives 1,000,000,000 − 600,000 = 999,400,000 ms.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ReceiverProgramAlert::class.java)
        // The broadcast id is both the extra and the request code, so each broadcast has one
        // alarm. FLAG_CANCEL_CURRENT replaces an earlier pending intent for that id.
        intent.putExtra("extra_broadcast_id", program.BroadcastId)

        // Create PendingIntent
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            program.BroadcastId,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        // Set the alarm to start at given time
        val alarmTime: Long = program.Timestamp * 1000L - position * 60L * 1000L

        // We need to cancel previous alarm
        val previousIntent = PendingIntent.getBroadcast(
            context,
            program.BroadcastId,
            intent,
            PendingIntent.FLAG_NO_CREATE
        )
        if (previousIntent != null) {
            alarmManager.cancel(previousIntent)
        }

        // Schedule alarm with given parameters
        AlarmManagerCompat.setExactAndAllowWhileIdle(
            alarmManager,
            AlarmManager.RTC_WAKEUP,
            alarmTime,
            pendingIntent
        )
    }

    /**
     * Add the alert for a broadcast
     *
     * @param context  Context to save alert
     * @param program Program to set the alert
     * @param position Position of the alert in minutes
     */
    fun saveAlert(
        context: Context,
        program: ProgramLite,
        position: Int
    ) {
        // The alert is stored before scheduling, so rescheduleAlerts can rebuild every alarm from
        // the database.
        AlertDb(context).insertAlert(program, position)

        // Schedule the alarm for new alarm
        scheduleAlert(context, program, position)

        // Notify the listeners
        notifyListeners()
    }

    /**
     * Delete the previous alert for a broadcast
     *
     * @param context     Context
     * @param broadcastId Id of the broadcast
     */
    fun deleteAlert(context: Context, broadcastId: Int) {
        val alertDb = AlertDb(context)
        val pr = alertDb.getAlert(broadcastId)
        // When no alert is stored for the id, nothing happens and listeners are not notified.
        if (pr != null) {
            ReminderNotifier.showReminder(context, pr.program)

            alertDb.deleteAlert(pr.program.BroadcastId)

            // Notify the listeners
            notifyListeners()
        }
    }

    /**
     * Return all alerts
     *
     * @param context Context
     * @return Alerts from the device
     */
    fun getAlerts(context: Context): ArrayList<ProgramReminder> {
        return AlertDb(context).alerts
    }

    /**
     * Reschedule the alarm
     *
     * @param context Context
     */
    fun rescheduleAlerts(context: Context) {
        val alertDb = AlertDb(context)
        // Every stored alert is scheduled again. Listeners are notified once afterwards, even when
        // the list is empty.
        val alerts = alertDb.alerts
        for (alertNotif in alerts) {
            scheduleAlert(context, alertNotif.program, alertNotif.position)
        }

        // Notify the listeners
        notifyListeners()
    }

    /**
     * Remove the alarm scheduling
     *
     * @param context Context
     */
    @Suppress("UNUSED")
    fun cancelAlert(context: Context, broadcastId: Int) {
        // Listeners are notified even when no alert existed for the id.
        val alertDb = AlertDb(context)
        alertDb.deleteAlert(broadcastId)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ReceiverProgramAlert::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            broadcastId,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        alarmManager.cancel(pendingIntent)

        // Notify the listeners
        notifyListeners()
    }

    /**
     * Register the app listeners for the alerts
     *
     * @param listener Listener of the actions
     */
    fun addListener(listener: AlertListener) {
        // The HashSet keeps each listener once, so adding it again does nothing.
        listeners.add(listener)
    }

    /**
     * Remove the app listeners for the alerts
     *
     * @param listener Listener of the actions
     */
    fun removeListener(listener: AlertListener) {
        listeners.remove(listener)
    }

    /**
     * Listener notified when the alerts change
     */
    interface AlertListener {
        fun onAlertsChanged()
    }
}
