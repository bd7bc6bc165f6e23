/*
 * Builds a regex for /cinema/<digits>-<slug> paths, capturing the digits.
 */
package elleria.section

import java.util.regex.Pattern

object CinemaPatternFactory : () -> Pattern {
    override fun invoke(): Pattern = Pattern.compile("^/cinema/([0-9]+)-.+(/.*)?$")
}
