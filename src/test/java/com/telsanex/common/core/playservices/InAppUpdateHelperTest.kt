/*
 * Drives InAppUpdateHelper against Play Core's FakeAppUpdateManager, with its counters kept in the
 * activity's default shared preferences. checkForUpdate is called first to set the interval and
 * the threshold. Each check then builds the helper's private UpdateCheckListener by reflection
 * with a new fake store and hands it that store's update info, as the store's success callback
 * would. The assertions read which flow the fake store shows and the count and last-ask keys in
 * preferences.
 */
package com.telsanex.common.core.playservices

import android.app.Application
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The in-app update decision: flexible prompts, at most one an interval, until the threshold; then immediate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppUpdateHelperTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
    private val listener = object : InAppUpdateHelper.InAppUpdateListener {
        // Always agrees, so the outcome depends only on the helper's interval and count rules.
        override fun shouldStartUpdate(appUpdateInfo: AppUpdateInfo) = true
        override fun onUpdateDownloaded(updateManager: AppUpdateManager) = Unit
    }

    /** Runs the helper's answer to the store's update info, as the store's success callback does. */
    @Suppress("UNCHECKED_CAST")
    private fun check(store: FakeAppUpdateManager) {
        // The nested class is reached by its binary name with "$". Its constructor takes the store
        // and the preferences and is opened with isAccessible, because it is not public.
        val type = Class.forName(InAppUpdateHelper::class.java.name + "\$UpdateCheckListener")
        val constructor = type.getDeclaredConstructor(AppUpdateManager::class.java, SharedPreferences::class.java)
        constructor.isAccessible = true
        val callback = constructor.newInstance(store, preferences) as OnSuccessListener<AppUpdateInfo>
        // The fake store's info task is already complete, so its result can be read at once
        // without waiting.
        callback.onSuccess(store.appUpdateInfo.result)
    }

    /**
     * A new store for each check, so its dialog flags start false; 2 is the available version code
     * given to the fake.
     */
    private fun updateAvailable() = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2) }

    @Test
    fun flexibleUntilTheThresholdThenImmediate() {
        // The interval is 3 days, 3*24*60*60*1000 = 259,200,000 ms, and the threshold is 2
        // flexible prompts.
        InAppUpdateHelper.checkForUpdate(activity, listener, 3 * 24 * 60 * 60 * 1_000L, 2)

        val first = updateAvailable().also { check(it) }
        assertTrue(first.isConfirmationDialogVisible)
        assertEquals(1, preferences.getLong("update_in_app_flexible_show_count", 0))

        // asked again within the interval: no prompt
        val again = updateAvailable().also { check(it) }
        // The last ask is less than 3 days old, so neither flow is shown.
        assertFalse(again.isConfirmationDialogVisible || again.isImmediateFlowVisible)

        // the interval has passed: a second flexible prompt reaches the threshold
        preferences.edit().putLong("update_in_app_flexible_last_ask", 0).commit()
        // This second flexible prompt raises the count to 2, the threshold.
        assertTrue(updateAvailable().also { check(it) }.isConfirmationDialogVisible)

        // With the count at the threshold, the next update goes straight to the immediate flow.
        val forced = updateAvailable().also { check(it) }
        assertTrue(forced.isImmediateFlowVisible)
    }

    @Test
    fun noUpdateResetsTheCount() {
        InAppUpdateHelper.checkForUpdate(activity, listener, 1000L, 4)
        // A count of 3, below the threshold of 4.
        preferences.edit().putLong("update_in_app_flexible_show_count", 3).commit()
        check(FakeAppUpdateManager(activity).apply { setUpdateNotAvailable() })
        // When no update is available, the key is removed rather than set to 0.
        assertFalse(preferences.contains("update_in_app_flexible_show_count"))
    }
}
