package tv.zenbetix.library.base

import android.os.AsyncTask

/**
 * An AsyncTask that runs on the thread pool, so that tasks don't wait for each other.
 */
@Suppress("DEPRECATION")
abstract class BaseAsyncTask<Params, Progress, Result> : AsyncTask<Params, Progress, Result>() {

    @SafeVarargs
    fun executeCompat(vararg params: Params): AsyncTask<Params, Progress, Result> =
        executeOnExecutor(THREAD_POOL_EXECUTOR, *params)
}
