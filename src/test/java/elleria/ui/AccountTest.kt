package elleria.ui

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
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
 * The preferences screen, opened from the drawer, saving the opt-ins; the account area (reminders by default beside the account menu; logout closes it), which
 * nothing in this build routes to (no sign-in), as IntentFactory opens it.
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
        // no sign-in in this build: the account menu offers the preferences alone
        AppHost.runUntil(3_000) { "Mes préférences" in shown() }
        assertTrue(shown().toString(), shown().containsAll(listOf("Mes alertes", "Aucune alerte programmée", "Mes préférences")))
        assertTrue(shown().toString(), listOf("Se connecter", "Mon profil").none { it in shown() })

        shadowOf(account).clickMenuItem(R.id.menu_logout)
        assertTrue(account.isFinishing)
    }

    @Test
    fun preferencesSaveTheOptIns() {
        val main = AppHost.launch() as FragmentActivity
        val prefs = AppHost.openFromDrawer(main, "Mes préférences") as ActivityModifyPreference
        val shown = AppHost.visibleTexts(prefs.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Réglages du compte", "10 minutes")))
        // (the delay the user sets here is the reminder dialog's default: ReminderTest)
        prefs.findViewById<SwitchCompat>(R.id.Preferences_tbEmailMain).performClick()
        assertEquals("true", SettingsManager.getShared().getSetting(app, "optinMain"))
    }
}
