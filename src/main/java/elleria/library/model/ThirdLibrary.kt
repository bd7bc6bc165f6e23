/*
 * Value holder naming a library with its description, author and link.
 */
package elleria.library.model

import androidx.annotation.Keep

@Keep
data class ThirdLibrary constructor(val name: String? = null, val description: String? = null, val author: String? = null, val link: String? = null)
