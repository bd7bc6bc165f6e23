/*
 * Builds a regex for /programme/<segment>/<digits>-<slug> paths, capturing both parts.
 */
package elleria.section

import java.util.regex.Pattern

object ProgramPatternFactory : () -> Pattern {
    override fun invoke(): Pattern = Pattern.compile("^/programme/([a-zA-Z0-9-]+)/([0-9]+)-.+(/.*)?$")
}
