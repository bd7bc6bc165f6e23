/*
 * Uses the main screen's overflow menu to open the about dialog, close it with its button, then
 * open the rate dialog, finding each dialog by its fragment tag. A second test checks
 * AppRatingManager's launch threshold with counts of 20 and 21. It then shows the rate dialog over
 * a settings screen and taps its later button, after which a new manager no longer asks.
 * Preferences are reset before each test, so launch counts and postponements start from defaults.
 */
package elleria.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import elleria.AppHost
import elleria.library.manager.AppRatingManager
import elleria.library.manager.PreferencesHelper
import elleria.ui.other.dialog.AboutDialog
import elleria.ui.settings.ActivitySettings
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen's menu opens the about and rate dialogs; the automatic prompt's launch threshold. */
@RunWith(RobolectricTestRunner::class)
class AboutRateTest {
    private val server = AppHost.startServer()
    /**
     * A getter, so the application is read again on each use instead of being captured when the
     * instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun prefs() = AppHost.resetPreferences()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    /**
     * Polls for up to 2 seconds for a fragment tagged with the class's full name, then returns it
     * cast. The result is null if the fragment never appears, so the callers' !! fails at that
     * point. The lookup relies on the dialogs being added under their class name as tag.
     */
    private fun dialog(activity: FragmentActivity, type: Class<*>): DialogFragment? {
        AppHost.runUntil(2_000) { activity.supportFragmentManager.findFragmentByTag(type.name) != null }
        return activity.supportFragmentManager.findFragmentByTag(type.name) as DialogFragment?
    }

    @Test
    fun menuOpensAboutThenRate() {
        val main = AppHost.launch() as FragmentActivity
        shadowOf(main).clickMenuItem(R.id.Home_MenuItem_about)
        val about = dialog(main, AboutDialog::class.java)!!
        val aboutView = about.requireDialog().window!!.decorView
        assertTrue(AppHost.visibleTexts(aboutView).toString(), "À propos" in AppHost.visibleTexts(aboutView))
        AppHost.clickText(aboutView, "Fermer")
        // Dismissal removes the fragment asynchronously, so the test waits for the tag to
        // disappear before checking isAdded.
        AppHost.runUntil(1_000) { main.supportFragmentManager.findFragmentByTag(AboutDialog::class.java.name) == null }
        assertFalse(about.isAdded)

        shadowOf(main).clickMenuItem(R.id.Home_MenuItem_rate)
        val rate = dialog(main, RateAppDialogFragment::class.java)!!
        val rateView = rate.requireDialog().window!!.decorView
        assertTrue(AppHost.visibleTexts(rateView).toString(), AppHost.visibleTexts(rateView).containsAll(listOf("Noter l'application", "Plus tard")))
    }

    @Test
    fun automaticPromptOnlyPastTwentyLaunchesAndNotAfterLater() {
        // the prompt's manager as the app binds it (ManagersModule): threshold 20; the count is read once per start
        PreferencesHelper.putInt(app, "pref_nb_launch", 20)
        // A count equal to the threshold does not trigger the prompt, and 21 does, so the check is
        // strictly greater than 20.
        assertFalse(AppRatingManager(app, 20).shouldAskForRating())
        PreferencesHelper.putInt(app, "pref_nb_launch", 21)
        assertTrue(AppRatingManager(app, 20).shouldAskForRating())

        // "later" in the automatic prompt puts the next one off (28 days)
        val host = Robolectric.buildActivity(ActivitySettings::class.java).setup().visible().get()
        host.showDialogFragment(RateAppDialogFragment.newInstance(false))
        val rate = dialog(host, RateAppDialogFragment::class.java)!!
        AppHost.clickText(rate.requireDialog().window!!.decorView, "Plus tard")
        // The launch count is still 21 and the manager is a new instance, so the false result
        // shows that the postponement from "Plus tard" is stored in preferences, not in the
        // object.
        assertFalse(AppRatingManager(app, 20).shouldAskForRating())
    }
}
