/*
 * Builds a regex for rated programme paths; group three captures the program digits.
 */
package elleria.section

import java.util.regex.Pattern

object ProgramRatedPatternFactory : () -> Pattern {
    override fun invoke(): Pattern = Pattern.compile("^/programme/([a-zA-Z0-9-]+)/r([0-9]+)-.+/([0-9]+)-.+(/.*)?$")
}
