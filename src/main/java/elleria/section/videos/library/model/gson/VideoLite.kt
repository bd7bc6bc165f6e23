/*
 * Holds a video's id, null when absent; equality compares it.
 */
package elleria.section.videos.library.model.gson

data class VideoLite(
    val id: String? = null
)
