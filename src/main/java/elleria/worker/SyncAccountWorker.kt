/*
 * Checks account conditions in the background. When authentication is not required, it cancels the
 * periodic sync work and succeeds at once. Otherwise it succeeds only if the user has opted in and
 * has the "follow" bookmark, and asks for a retry in every other case. Any exception ends the work
 * as a failure with no retry.
 */
package elleria.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import elleria.library.manager.SettingsManager
import elleria.library.utils.UiUtils

class SyncAccountWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        try {
            if (!SettingsManager.getShared().isAuthRequired(applicationContext)) {
                // scheduleWork enqueues nothing; it only cancels the unique work
                // "SyncAccountWorker_periodic".
                scheduleWork(applicationContext)
                return@withContext Result.success()
            }

            UiUtils.showDebugLog("start doWork()")
            val optedIn = SettingsManager.getShared().isOptedIn(applicationContext)
            val bookmarks = SettingsManager.getShared().bookmarks

            val userHasFollowedProgram = bookmarks.isBookmarked("follow")

            if (optedIn && userHasFollowedProgram) {

                UiUtils.showDebugLog("end  doWork()")
                Result.success()
            } else {
                UiUtils.showDebugLog("end  doWork()")
                // Retry keeps the work pending until the user both opts in and follows a program.
                Result.retry()
            }
        } catch (t: Throwable) {
            // Failure ends this work permanently, so an error here is not retried.
            Result.failure()
        }
    }

    companion object {
        fun scheduleWork(context: Context) {
            UiUtils.showDebugLog("scheduleWork $this ")
            with(WorkManager.getInstance(context)) {
                cancelUniqueWork("SyncAccountWorker_periodic")
            }
        }
    }

}
