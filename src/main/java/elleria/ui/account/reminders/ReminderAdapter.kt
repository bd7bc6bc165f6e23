/*
 * Shows each ProgramReminder as a row with the program title and a countdown to its start, as one
 * item type plugged into a MultiTypeAdapter. The adapter inflates the row layout and hands binding
 * to ReminderViewHolder, while the click listener passed in is returned through getClickListener.
 * The holder splits the seconds left before the program's Timestamp into days, hours and minutes,
 * and buildDelayText turns them into localized words.
 */
package elleria.ui.account.reminders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.ProgramReminder
import java.util.Locale

/**
 * Adapter to display the reminders.
 */
class ReminderAdapter(
    themedContext: Context,
    dividerSize: Int = 500,
    itemListener: MultiTypeAdapter.ClickListener<ProgramReminder>?
) : MultiTypeAdapter.ItemType<ProgramReminder, ReminderAdapter.ReminderViewHolder>(
    themedContext,
    dividerSize
) {
    /**
     * May be null; it is handed back unchanged by getClickListener.
     */
    private val itemListener: MultiTypeAdapter.ClickListener<ProgramReminder>?

    init {
        this.itemListener = itemListener
    }

    override fun getItemClass(): Class<ProgramReminder> {
        return ProgramReminder::class.java
    }

    override fun createViewHolder(parent: ViewGroup): ReminderViewHolder {
        val itemView = inflater.inflate(R.layout.li_alertnotification, parent, false)
        return ReminderViewHolder(itemView)
    }

    override fun getClickListener(): MultiTypeAdapter.ClickListener<ProgramReminder>? {
        return itemListener
    }

    override fun bindItem(holder: ReminderViewHolder, item: ProgramReminder) {
        holder.bind(item)
    }

    class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Program title.
         */
        private val titleView: TextView
        /**
         * Program description.
         */
        private val descView: TextView

        init {
            this.titleView = itemView.findViewById(R.id.title)
            this.descView = itemView.findViewById(R.id.desc)
        }

        /**
         * Shows at most two units: days and hours when days is positive (minutes dropped, hours
         * omitted when zero), hours and minutes when only hours is positive (minutes kept even
         * when zero), otherwise minutes alone.
         */
        private fun buildDelayText(
            context: Context,
            days: Int,
            hours: Int,
            minutes: Int
        ): String {
            val s = StringBuilder()
            if (days > 0) {
                s.append(days)
                s.append(" " + context.resources.getQuantityString(R.plurals.common_day, days))
                if (hours > 0) {
                    s.append(" " + context.getString(R.string.common_and) + " ")
                    s.append(hours)
                    s.append(
                        " " + context.resources.getQuantityString(R.plurals.common_hour, hours)
                            .toLowerCase(Locale.getDefault())
                    )
                }
            } else {
                if (hours > 0) {
                    s.append(hours)
                    s.append(
                        " " + context.resources.getQuantityString(R.plurals.common_hour, hours)
                            .toLowerCase(Locale.getDefault())
                    )
                    // Minutes here use the fixed common_minUnit string, not the plural used in the
                    // minutes-only case.
                    s.append(" " + context.getString(R.string.common_and) + " ")
                    s.append(minutes)
                    s.append(" " + context.getString(R.string.common_minUnit))
                } else {
                    s.append(minutes)
                    s.append(" " + context.resources.getQuantityString(R.plurals.common_min, minutes))
                }
            }

            return s.toString()
        }

        /**
         * Bind the view holder with the reminder.
         *
         * @param reminder Reminder to bind.
         */
        fun bind(reminder: ProgramReminder) {
            val context = itemView.context
            titleView.text = reminder.program.Title

            // The current time is converted to seconds before subtracting, so Timestamp is
            // compared in seconds. Example: a delay of 93784 gives days 1, hours 2 (7384 / 3600)
            // and minutes 3 (184 / 60), shown as days and hours only.
            val delay = reminder.program.Timestamp - System.currentTimeMillis() / 1000
            // Integer division truncates toward zero, so a program that already started (negative
            // delay) gives days 0, hours 0 or below and non-positive minutes, which lands in the
            // minutes-only text; a delay of -30 shows 0 minutes.
            val days = (delay / (60 * 60 * 24)).toInt()
            val hours = ((delay - (days * 60 * 60 * 24)) / (60 * 60)).toInt()
            val minutes = ((delay - (days * 60 * 60 * 24) - (hours * 60 * 60)) / 60).toInt()

            val delayText = buildDelayText(context, days, hours, minutes)

            descView.text = context.getString(R.string.progDetail_beginIn, delayText)
        }
    }
}
