package elleria

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import elleria.worker.PeriodicAutoCleanWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The scheduling the app's start runs (BaseApplication.onCreate) enqueues the weekly clean and,
 * with no clean yet, a first one a second later, which empties a cache past 20 MiB. (The settings'
 * button is in SettingsTest.)
 */
@RunWith(RobolectricTestRunner::class)
class CacheCleanTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** WorkManager and PreferencesHelper keep process-wide the app they were first used with: this test's app gets its own. */
    @Before
    @After
    fun freshWorkManager() {
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        AppHost.resetPreferences()
    }

    @After
    fun stop() = AppHost.reset()

    @Test
    fun startSchedulesTheCleanWhichEmptiesABigCache() {
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(21 * 1024 * 1024)) }
        PeriodicAutoCleanWorker.scheduleWork(app)
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        val weekly = workManager.getWorkInfosForUniqueWork("PeriodicAutoCleanWorker.0").get().single()
        val first = workManager.getWorkInfosForUniqueWork("OneTimeAutoCleanWorker").get().single()
        assertEquals(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.ENQUEUED), listOf(weekly.state, first.state))

        // the first clean, run as WorkManager runs it when due (no scheduler runs it under Robolectric)
        val config = workManager.configuration
        val params = WorkerParameters(first.id, Data.EMPTY, first.tags, WorkerParameters.RuntimeExtras(), 0,
            config.executor, workManager.workTaskExecutor, config.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor))
        assertEquals(ListenableWorker.Result.success(), runBlocking { PeriodicAutoCleanWorker(app, params).doWork() })
        assertFalse(junk.exists())
    }
}
