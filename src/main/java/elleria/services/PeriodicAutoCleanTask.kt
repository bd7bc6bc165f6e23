/*
 * Runs the periodic cleanup: each run clears app data through DataCleaner, then the guide
 * database, and setup schedules the next cleanup run.
 */
package elleria.services

import elleria.library.databases.GuideDb

import unnamed.AutoCleanScheduler
import unnamed.DataCleaner
import unnamed.PeriodicTaskService

class PeriodicAutoCleanTask : PeriodicTaskService() {
    companion object {
    }

    override fun runTask(): Int {
        DataCleaner.clean(this, true)
        val guideDb = GuideDb(this)
        guideDb.clean()
        // Returns 0 on every run, whatever the cleaners did.
        return 0
    }

    override fun initializeTasks() {
        super.initializeTasks()
        AutoCleanScheduler.schedule(this)
    }
}
