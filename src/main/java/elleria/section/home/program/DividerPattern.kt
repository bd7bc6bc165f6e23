/*
 * Literal placeholder that list titles embed where a divider image should appear.
 */
package elleria.section.home.program

import java.util.regex.Pattern

internal val dividerPattern: Pattern = Pattern.compile(":divider:")
