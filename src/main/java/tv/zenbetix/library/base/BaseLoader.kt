package tv.zenbetix.library.base

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

/**
 * A loader that keeps its last result: a restarted screen gets it at once, and a new load runs
 * only when nothing was loaded or the content changed.
 */
abstract class BaseLoader<T>(context: Context) : AsyncTaskLoader<T>(context) {

    private var result: T? = null

    override fun deliverResult(data: T?) {
        if (isReset) return
        result = data
        if (isStarted) super.deliverResult(data)
    }

    override fun onStartLoading() {
        result?.let { deliverResult(it) }
        if (takeContentChanged() || result == null) forceLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    override fun onReset() {
        super.onReset()
        onStopLoading()
        result = null
    }
}
