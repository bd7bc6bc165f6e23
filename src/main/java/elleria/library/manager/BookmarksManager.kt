/*
 * Abstract bookmark base that holds a context, defines the kept Bookmark record and leaves the
 * suspend isBookmarked check to subclasses.
 */
package elleria.library.manager

import android.content.Context
import androidx.annotation.Keep

abstract class BookmarksManager(
    private val appContext: Context
) {

    @Keep
    data class Bookmark(
        val type: String,
        val contentId: String,
        val contentPath: String
    )

    abstract suspend fun isBookmarked(contentId: String): Boolean

    companion object
}
