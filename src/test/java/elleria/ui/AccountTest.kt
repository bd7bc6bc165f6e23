package elleria.ui

import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.ui.account.activity.ActivityAccount
import elleria.ui.account.activity.ActivityModifyPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 22: the account area as IntentFactory opens it (reminders by default beside the account menu;
 * logout closes it), and the preferences screen saving the default reminder delay and the opt-ins.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = AppHost.startServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun prefs() = AppHost.resetPreferences()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
        AppHost.resetPreferences()
    }

    @Test
    fun accountShowsTheRemindersAndTheAccountMenuThenLogsOut() {
        val account = Robolectric.buildActivity(ActivityAccount::class.java, IntentFactory.createAccountIntent(app)).setup().visible().get()
        val shown = { AppHost.visibleTexts(account.window.decorView) }
        AppHost.runUntil(3_000) { "Aucune alerte programmée" in shown() }
        // this build keeps accounts off (AppConfig): the account menu offers none of its sections
        assertTrue(shown().toString(), shown().containsAll(listOf("Mes alertes", "Aucune alerte programmée")))
        assertTrue(shown().toString(), listOf("Se connecter", "Mon profil", "Mes préférences").none { it in shown() })

        shadowOf(account).clickMenuItem(R.id.menu_logout)
        assertTrue(account.isFinishing)
    }

    @Test
    fun preferencesSaveTheReminderDelayAndOptIns() {
        val prefs = Robolectric.buildActivity(ActivityModifyPreference::class.java, IntentFactory.createModifyPreferenceIntent(app)).setup().visible().get()
        val shown = AppHost.visibleTexts(prefs.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Réglages du compte", "10 minutes")))

        // the user drags the delay to 30 minutes and lets go
        val bar = prefs.findViewById<SeekBar>(R.id.Preferences_sbDelayAlarmDevice)
        bar.progress = 11
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        prefs.findViewById<SwitchCompat>(R.id.Preferences_tbEmailMain).performClick()

        val settings = SettingsManager.getShared()
        assertEquals("30", settings.getSetting(app, "alertDelayDevice"))
        assertEquals("true", settings.getSetting(app, "optinMain"))
        assertTrue("30 minutes" in AppHost.visibleTexts(prefs.window.decorView))
    }
}
