package elleria.library.model.reminders

import elleria.library.model.ProgramReminder

import elleria.library.model.gson.program.ProgramLite

data class Reminders(
    val alertEmails: ReminderMatcher.EmailMatcher,
    val alertNotifications: ReminderMatcher.NotificationMatcher
) {

    /**
     * Notifications are checked first. The email list is scanned only when no notification
     * matches.
     */
    fun hasReminder(broadcast: ProgramLite): Boolean {
        return (this.alertNotifications.hasMatch(broadcast) ||
                this.alertEmails.hasMatch(broadcast))
    }

    /** The device reminders in broadcast order, keyed by broadcast id so each is listed once. */
    fun reminderModelByDate(): Map<Int, ProgramReminder> =
        alertNotifications.alertNotifications
            .sortedBy { it.program.Timestamp }
            .associateBy { it.program.BroadcastId }
}
