package elleria.library.model.reminders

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
}
