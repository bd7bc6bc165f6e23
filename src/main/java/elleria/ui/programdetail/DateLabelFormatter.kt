/*
 * Builds the date and hour label for a broadcast, using yesterday, today and tomorrow strings that
 * are read once at construction.
 */
package elleria.ui.programdetail

import android.content.Context
import at.tvmedia.R
import java.util.Calendar
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils

class DateLabelFormatter(context: Context) {

    /**
     * One Calendar instance is reused for every call to formatRelativeDate.
     */
    private val calendar: Calendar = Calendar.getInstance()

    private val yesterdayLabel: String
    private val todayLabel: String
    private val tomorrowLabel: String

    init {
        yesterdayLabel = context.getString(R.string.common_yesterday)
        todayLabel = context.getString(R.string.common_today)
        tomorrowLabel = context.getString(R.string.common_tomorrow)
    }

    fun formatBroadcastDate(context: Context, broadcast: ProgramLite): String {
        // Timestamp is in seconds and is multiplied to milliseconds, so 1700 becomes 1,700,000 ms.
        val dateLabel = DateUtils.formatRelativeDate(calendar, (broadcast.Timestamp * 1000L).toLong(), yesterdayLabel, todayLabel, tomorrowLabel, "d MMMM")
        val hourLabel = DateUtils.formatMillis2((broadcast.Timestamp * 1000L).toLong(), "HH'h'mm")
        return String.format(context.getString(R.string.progDetail_completeDateHour), dateLabel, hourLabel)
    }
}
