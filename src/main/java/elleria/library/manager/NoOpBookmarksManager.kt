package elleria.library.manager

import android.content.Context

/**
 * Bookmarks manager that never reports anything as bookmarked
 */
class NoOpBookmarksManager : BookmarksManager {


    constructor(appContext: Context) : super(appContext) {

    }

    /**
     * Always false, whatever the key, with no suspension.
     */
    override suspend fun isBookmarked(key: String): Boolean {
        return false
    }
}
