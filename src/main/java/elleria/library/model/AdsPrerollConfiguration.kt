/*
 * Holds optional preroll ad urls for program headers and fullscreen programs, events, news and
 * videos, all defaulting to null.
 */
package elleria.library.model

import androidx.annotation.Keep

@Keep
data class AdsPrerollConfiguration(
    val url_header_programs: String? = null,
    val url_fullscreen_programs: String? = null,
    val url_fullscreen_events: String? = null,
    val url_fullscreen_news: String? = null,
    val url_fullscreen_videos: String? = null
)
