/*
 * Formats durations as short text and turns ARGB ints into CSS hex color strings.
 */
package elleria.kotlin_extensions

fun formatDuration(durationSecond: Int): String {
    val builder = StringBuilder()
    if (durationSecond < 3600) {
        builder.append(durationSecond / 60).append(" min")
    } else {
        val h = durationSecond / 3600
        val m = (durationSecond - h * 3600) / 60
        // Minutes under ten get a leading zero: 3900 s gives h=1, m=5 and "1h05", and 7200 s gives
        // "2h". Below an hour only whole minutes count, so 59 s gives "0 min".
        if (m == 0) {
            builder.append(h).append("h")
        } else if (m < 10) {
            builder.append(h).append("h0").append(m)
        } else {
            builder.append(h).append("h").append(m)
        }
    }

    return builder.toString()
}

// Converts an ARGB color into a "#RRGGBBAA" string
fun Int.toCssColor(): String {
    val color = Integer.toHexString(this).padStart(8, '0')
    val a = color.substring(0, 2)
    val rgb = color.substring(2)
    return "#$rgb$a"
}
