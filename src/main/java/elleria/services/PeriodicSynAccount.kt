/*
 * Keeps the logged user's account in sync on a schedule. Each run fetches the account with the
 * user's authorization and stores the returned data, or passes the error to AccountManager. If
 * nobody is logged in, the run cancels its own schedule instead.
 */
package elleria.services

import elleria.App

import unnamed.API
import unnamed.AccountManager
import unnamed.PeriodicTaskService
import unnamed.SyncAccountScheduler

class PeriodicSynAccount : PeriodicTaskService() {

    companion object {
    }

    override fun runTask(): Int {

        val user = AccountManager.getUser(this)
        if (user.isLogged()) {
            val account = (applicationContext as App).apiManager.apiUser.getAccount(API.getAuthorization(user, false))

            val responseUpdateUrl = API.performRequest(applicationContext, account)

            if (responseUpdateUrl.isSuccessful()) {
                // The stored token is passed back in unchanged, so only the account data is
                // replaced.
                AccountManager.updateUser(applicationContext, responseUpdateUrl.data, user.token)
            } else {
                "call error:" + responseUpdateUrl.error
                AccountManager.handleError(responseUpdateUrl.error, applicationContext)
            }
        } else {
            // No logged user: the periodic sync is no longer needed
            SyncAccountScheduler.cancel(applicationContext)
        }
        // Every branch, including an error or a cancelled schedule, returns 0.
        return 0
    }

    override fun initializeTasks() {
        super.initializeTasks()
        // Scheduling runs after the base setup, so it is not skipped when initializeTasks is
        // overridden.
        SyncAccountScheduler.schedule(this)
    }
}
