/*
 * Two ways of finding the reminder tied to a broadcast, behind one match interface that returns
 * the hit or null. Device notifications match on an equal BroadcastId, while e-mail bookmarks
 * match when the id appears as a whole number inside contentId. Each matcher has a shared EMPTY
 * instance whose empty list makes every lookup return null, and hasMatch on either matcher goes
 * through MatcherUtils.
 */
package elleria.library.model.reminders

import elleria.library.manager.BookmarksManager
import elleria.library.model.ProgramReminder
import elleria.library.model.gson.program.ProgramLite

interface ReminderMatcher<out T> {
    fun match(broadcast: ProgramLite): T?

    class NotificationMatcher(val alertNotifications: List<ProgramReminder>) : ReminderMatcher<ProgramReminder> {
        companion object {
            @JvmField
            val EMPTY = NotificationMatcher(listOf())
        }

        // Returns the first entry in list order whose program has the same BroadcastId, or null.
        override fun match(broadcast: ProgramLite): ProgramReminder? {
            return alertNotifications.firstOrNull { it.program.BroadcastId == broadcast.BroadcastId }
        }

        fun hasMatch(broadcast: ProgramLite): Boolean {
            return MatcherUtils.hasMatch(this, broadcast)
        }
    }

    class EmailMatcher(private val alertEmailList: List<BookmarksManager.Bookmark>) : ReminderMatcher<BookmarksManager.Bookmark> {
        companion object {
            @JvmField
            val EMPTY = EmailMatcher(listOf())
        }

        override fun match(broadcast: ProgramLite): BookmarksManager.Bookmark? {
            // This looks for the id's text within contentId, not adjacent to other digits. The first
            // bookmark whose contentId contains that text is returned.
            val idPattern = Regex("(?<!\\d)" + Regex.escape(broadcast.BroadcastId.toString()) + "(?!\\d)")
            // With id 12, a contentId of "a12b" matches but "123" does not.
            return alertEmailList.firstOrNull { idPattern.containsMatchIn(it.contentId) }
        }

        fun hasMatch(broadcast: ProgramLite): Boolean {
            return MatcherUtils.hasMatch(this, broadcast)
        }
    }

    object MatcherUtils {
        /**
         * True exactly when the matcher returns a non-null result.
         */
        fun <T> hasMatch(matcher: ReminderMatcher<T>, broadcast: ProgramLite): Boolean {
            val match = matcher.match(broadcast)
            return match != null
        }
    }
}
