package elleria.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elleria.library.manager.AlertScheduler
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.ReminderMatcher
import elleria.library.model.reminders.Reminders

/**
 * ViewModel class for reminders.
 */
class RemindersViewModel(
    application: Application
) : AndroidViewModel(application), AlertScheduler.AlertListener {
    /**
     * ViewModel reminders.
     */
    private val reminders: MutableLiveData<Reminders> = MutableLiveData(
        Reminders(
            ReminderMatcher.EmailMatcher.EMPTY,
            ReminderMatcher.NotificationMatcher.EMPTY
        )
    )

    /**
     * Observers first receive the empty matchers; loadReminders replaces them once the reads
     * finish. This registration is undone in onCleared.
     */
    init {
        AlertScheduler.addListener(this)
        loadReminders()
    }

    /**
     * Gets the reminders.
     *
     * @return The reminders.
     */
    fun getReminders(): LiveData<Reminders> {
        return reminders
    }

    /**
     * Loads the email alerts.
     */
    private suspend fun getRemindersAlertEmails(): ReminderMatcher.EmailMatcher {
        return ReminderMatcher.EmailMatcher(
            SettingsManager.getShared().getBookmarkList().orEmpty()
        )
    }

    /**
     * Loads the notification alerts.
     */
    private suspend fun getAlertNotifications(): ReminderMatcher.NotificationMatcher {
        return ReminderMatcher.NotificationMatcher(
            AlertScheduler.getAlerts(getApplication<Application>())
        )
    }

    /**
     * Loads the reminders.
     */
    private fun loadReminders() {
        // load the reminders asynchronously
        viewModelScope.launch {
            // withContext returns to the viewModelScope dispatcher, so the LiveData is set on the
            // main thread while the reads run on IO.
            reminders.value = withContext(Dispatchers.IO) {
                val remindersAlertEmails = getRemindersAlertEmails()
                val remindersAlertNotifications = getAlertNotifications()
                Reminders(
                    remindersAlertEmails,
                    remindersAlertNotifications
                )
            }
        }
    }

    /**
     * @see AlertScheduler.AlertListener.onAlertsChanged
     */
    override fun onAlertsChanged() {
        // reload only the notification alerts, keeping the current email alerts
        with(viewModelScope) {
            launch {
                // The !! holds because reminders starts non-null and is only ever assigned a
                // Reminders instance. The email part is read on the main thread once the load ends.
                val remindersAlertNotifications = withContext(Dispatchers.IO) {
                    getAlertNotifications()
                }
                reminders.value = Reminders(
                    reminders.value!!.alertEmails,
                    remindersAlertNotifications
                )
            }
        }
    }

    /**
     * Creates a reminder alert email.
     *
     * @param broadcast The program.
     */
    fun createReminderAlertEmail(broadcast: ProgramLite) {
        viewModelScope.launch {
            // The record is added before the list is re-read, so the new email reminder is part of
            // the result.
            val remindersAlertEmails = withContext(Dispatchers.IO) {
                SettingsManager.getShared().addRecord(broadcast)
                getRemindersAlertEmails()
            }
            reminders.value = Reminders(
                remindersAlertEmails,
                reminders.value!!.alertNotifications
            )
        }
    }

    /**
     * Creates a reminder alert notification.
     *
     * @param program The program.
     */
    fun createReminderAlertNotification(program: ProgramLite, alertId: Int) {
        // The LiveData is not set here. Notification reminders change in it only when
        // onAlertNotificationModified reloads them.
        viewModelScope.launch(Dispatchers.IO) {
            AlertScheduler.saveAlert(
                getApplication<Application>(),
                program,
                alertId
            )
        }
    }

    /**
     * Removes a reminder alert email.
     *
     * @param broadcast The program.
     */
    fun removeReminderAlertEmail(broadcast: ProgramLite) {
        viewModelScope.launch {
            val remindersAlertEmails = withContext(Dispatchers.IO) {
                SettingsManager.getShared().updateProgram(broadcast)
                getRemindersAlertEmails()
            }
            reminders.value = Reminders(
                remindersAlertEmails,
                reminders.value!!.alertNotifications
            )
        }
    }

    /**
     * Removes a reminder alert notification.
     *
     * @param broadcast The program.
     */
    fun removeReminderAlertNotification(broadcast: ProgramLite) {
        // As with creation, the LiveData only reflects this cancellation after
        // onAlertNotificationModified reloads it.
        viewModelScope.launch(Dispatchers.IO) {
            AlertScheduler.cancelAlert(
                getApplication<Application>(),
                broadcast.BroadcastId
            )
        }
    }

    /**
     * @see ViewModel.onCleared
     */
    override fun onCleared() {
        super.onCleared()
        // Unregistering stops the scheduler from calling back into a cleared ViewModel whose scope
        // is already cancelled.
        AlertScheduler.removeListener(this)
    }
}
