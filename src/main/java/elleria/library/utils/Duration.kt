/*
 * Splits a span given in seconds into days, hours, minutes and seconds, and formats it as a short
 * text.
 */
package elleria.library.utils

class Duration private constructor() {
    var days: Int = 0
        private set
    var hours: Int = 0
        private set
    var minutes: Int = 0
        private set
    private var seconds: Int = 0
    private var negative: Boolean = false

    fun format(): String {
        val builder = StringBuilder()

        // Example: 93784 seconds is 1 day, 2 hours, 3 minutes and 4 seconds, and formats as "1 j
        // et 2 h" because minutes are dropped once days are shown.
        if (days > 0) {
            builder.append(days).append(" j")

            if (hours > 0) {
                builder.append(" et ")
                builder.append(hours)
                builder.append(" h")
            }
        } else if (hours > 0) {
            builder.append(hours).append("h")

            if (minutes > 0) {
                builder.append(minutes).append("min")
            }
        } else {
            // Below one hour only minutes appear, so a span under 60 seconds reads "0min".
            builder.append(minutes).append("min")
        }

        return builder.toString()
    }

    companion object {
        fun between(start: Int, end: Int): Duration {
            val duration = Duration()
            // The sign is kept here and the split below works on the absolute difference.
            duration.negative = end < start

            val diff = Math.abs(end - start).toLong()
            duration.days = (diff / (24 * 3600)).toInt()
            duration.hours = ((diff - duration.days * 24 * 3600) / 3600).toInt()
            duration.minutes = ((diff - duration.days * 24 * 3600 - duration.hours * 3600) / 60).toInt()
            duration.seconds = (diff - duration.days * 24 * 3600 - duration.hours * 3600 - duration.minutes * 60).toInt()

            return duration
        }
    }
}
