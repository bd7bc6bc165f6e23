/*
 * Runs a background clean-up that clears the cache and stored guides, then records when the clean
 * finished. scheduleWork first cancels two older unique work names. It then keeps one weekly
 * periodic run whose first run starts after one hour. If the last recorded clean is missing or
 * older than seven days, it also adds a one-off run one second later. doWork runs on the IO
 * dispatcher; any throwable is sent to Crashlytics and returns retry.
 */
package elleria.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import elleria.library.databases.GuideDb
import elleria.library.manager.CacheCleaner
import elleria.library.manager.PreferencesHelper
import elleria.library.utils.UiUtils

class PeriodicAutoCleanWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            UiUtils.showDebugLog("start doWork()")
            CacheCleaner.clearCacheIfNeeded(applicationContext, true)
            GuideDb(applicationContext).clearGuides()
            // The timestamp is written only after both clean steps succeed, and scheduleWork reads
            // it to decide on the one-off run.
            PreferencesHelper.putLong(applicationContext, "pref_last_clean", System.currentTimeMillis())

            Result.success()
        } catch (t: Throwable) {
            UiUtils.showDebugLog("end doWork() failure:${t.message}")
            FirebaseCrashlytics.getInstance().recordException(t)
            // Retry lets WorkManager run the job again with backoff instead of dropping this
            // period's clean.
            Result.retry()
        }
    }

    companion object {
        fun scheduleWork(context: Context) {


            val request = PeriodicWorkRequest.Builder(PeriodicAutoCleanWorker::class.java, 7, TimeUnit.DAYS)
                    .setConstraints(Constraints.NONE)
                    .setInitialDelay(1, TimeUnit.HOURS)
                    .build()


            with(WorkManager.getInstance(context)) {
                // These names are cancelled so that only the ".0" periodic work stays scheduled.
                cancelUniqueWork("PeriodicAutoCleanWorker")
                cancelUniqueWork("PeriodicAutoCleanWorker.-1")
                // KEEP leaves an already-enqueued periodic request untouched, so calling
                // scheduleWork on every start does not reset the one-hour delay or the weekly
                // period.
                enqueueUniquePeriodicWork("PeriodicAutoCleanWorker.0", ExistingPeriodicWorkPolicy.KEEP, request)
            }

            with(PreferencesHelper) {
                val time = getLong(context, "pref_last_clean")
                // A stored value of 0 (never cleaned) is below 1 and triggers the run; a clean
                // eight days ago exceeds the seven-day limit and also triggers it.
                if (time < 1 || System.currentTimeMillis() - time > TimeUnit.DAYS.toMillis(7)) {
                    //schedule de nettoyage dès maintenant et une seule fois en plus
                    val oneTimeWork = OneTimeWorkRequest.Builder(PeriodicAutoCleanWorker::class.java)
                            .setInitialDelay(1, TimeUnit.SECONDS)
                            .setConstraints(Constraints.NONE)
                            .build()
                    // REPLACE means repeated scheduling leaves at most one pending one-off clean.
                    WorkManager.getInstance(context).enqueueUniqueWork(
                            "OneTimeAutoCleanWorker",
                            ExistingWorkPolicy.REPLACE, oneTimeWork
                    )
                }
            }
            UiUtils.showDebugLog("scheduleWork() ")
        }
    }
}
