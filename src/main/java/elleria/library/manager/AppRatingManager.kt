/*
 * Persists an app launch counter and a next-ask timestamp in preferences to decide when to prompt
 * for a rating. The counter is cached after the first read, and incrementLaunchCount keeps the
 * cache and the stored value in step.
 */
package elleria.library.manager

import android.app.Application

class AppRatingManager(private val application: Application, private val launchThreshold: Int) {

    /**
     * Cached after the first read and updated by later increments.
     */
    private var launchCount: Int? = null

    fun getLaunchCount(): Int? {
        if (launchCount == null) {
            launchCount = PreferencesHelper.getInt(application, PREF_NB_LAUNCH)
            // A negative stored count is reset to 1.
            if ((launchCount ?: 0) < 0) {
                launchCount = 1
            }
        }
        return launchCount
    }

    fun incrementLaunchCount() {
        val currentCount = getLaunchCount()
        // This relies on getLaunchCount having filled the cache.
        val newCount = currentCount!! +1
        launchCount = newCount
        PreferencesHelper.putInt(application, PREF_NB_LAUNCH, newCount)
    }

    fun setNextAskDate(nextAskDate: Long) {
        PreferencesHelper.putLong(application, PREF_NEXT_ASK_DATE_FOR_RATE, nextAskDate)
    }

    /**
     * Condition:
     * - Next asked date long passed
     * - appLaunchCount > launchThreshold
     *
     * @return true if next asked date long passed
     */
    fun shouldAskForRating(): Boolean {
        var next = PreferencesHelper.getLong(application, PREF_NEXT_ASK_DATE_FOR_RATE)
        // A negative stored date is treated as 0, which means no date was set.
        if (next < 0L) {
            next = 0
        }
        val currentCount = getLaunchCount()
        // Example: with threshold 5 and count 6, this returns true if no date is set or if the
        // stored time has passed. With count 5 it returns false whatever the date.
        return (currentCount ?: 0) > launchThreshold && (next == 0L || System.currentTimeMillis() > next)
    }

    companion object {
        private const val PREF_NB_LAUNCH = "pref_nb_launch"
        private const val PREF_NEXT_ASK_DATE_FOR_RATE = "pref_next_ask_date_for_rate"
    }
}
