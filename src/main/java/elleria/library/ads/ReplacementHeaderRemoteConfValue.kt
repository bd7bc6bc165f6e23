/*
 * Nullable header fields; @Keep stops code shrinking from removing or renaming them.
 */
package elleria.library.ads

import androidx.annotation.Keep

@Keep
data class ReplacementHeaderRemoteConfValue(
    val title: String?,
    val message: String?,
    val button: String?,
    val hasImage: Boolean?
)
