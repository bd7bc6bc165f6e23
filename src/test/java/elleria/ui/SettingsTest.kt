/*
 * The first test writes a 300 KB file into the cache directory, opens the settings from the main
 * menu, and checks the entries and the size line. It clears the cache and expects the file gone
 * and the line at 0 Ko, taps the beta entry with no store app installed, and scrolls down to the
 * version line. The second test makes RxJava's io scheduler run work inline, then compares
 * analytics event counts before and after the tracking switch is turned off. Preferences and the
 * Rx hooks are reset after each test, so later tests see defaults.
 */
package elleria.ui

import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.google.firebase.analytics.FirebaseAnalytics
import elleria.AppHost
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.ui.settings.ActivitySettings
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The settings, opened from the main screen's menu: entries, cache clean, store link, version line; the tracking switch. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = AppHost.startServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun prefs() = AppHost.resetPreferences()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
        AppHost.resetPreferences()
        // The io scheduler handler set in the second test is global to RxJava, so it is cleared
        // here to keep it out of other tests.
        RxJavaPlugins.reset()
    }

    private fun texts(activity: ActivitySettings) = AppHost.visibleTexts(activity.window.decorView)

    @Test
    fun menuOpensSettingsWhichClearTheCache() {
        // 300 × 1024 = 307,200 bytes, which the regex below expects to appear as a three-digit
        // figure starting with 3, in Ko.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(300 * 1024)) }
        val main = AppHost.launch()
        shadowOf(main).clickMenuItem(R.id.settings)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivitySettings::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, intent).setup().visible().get()
        val shown = texts(settings)
        assertTrue(shown.toString(), shown.containsAll(listOf("Réglages", "Mesure d'audience", "Gérer mes consentements", "Vider le cache")))
        assertTrue(shown.toString(), shown.any { it.matches(Regex("3\\d\\d Ko utilisés")) })

        AppHost.clickText(settings.window.decorView, "Vider le cache")
        AppHost.runUntil(2_000) { "Cache vidé" in texts(settings) }
        assertFalse(junk.exists())
        assertTrue(texts(settings).toString(), "Cache vidé" in texts(settings) && "0 Ko utilisés" in texts(settings))

        // no store app here: the beta link opens nothing (and does not crash)
        AppHost.clickText(settings.window.decorView, "Programme bêta")
        // No activity handles the link, so nothing is recorded as started.
        assertNull(shadowOf(settings).nextStartedActivity)

        // The preference list is a RecyclerView that binds only rows near the screen, so scrolling
        // to position 6 puts the version row's text into the view tree.
        settings.findViewById<RecyclerView>(androidx.preference.R.id.recycler_view).scrollToPosition(6)
        AppHost.runUntil(1_000) { "Version" in texts(settings) }
        assertTrue(texts(settings).toString(), texts(settings).any { it.startsWith("1.0 (1)") })
    }

    @Test
    fun trackingSwitchOffStopsAnalytics() {
        // trampoline runs io work on the calling thread, so the event count can be read right
        // after trackScreen returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val firebase = FirebaseAnalytics.getInstance(app)
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, IntentFactory.createSettingsIntent(app)).setup().visible().get()
        // Counts are compared rather than taken as absolute values, since building the screens may
        // already have logged events.
        val before = firebase.events.size
        AnalyticsTracker.trackScreen(app, "Accueil")
        val sent = firebase.events.size
        assertTrue("analytics on at first", sent > before)

        AppHost.clickText(settings.window.decorView, "Mesure d'audience")
        AnalyticsTracker.trackScreen(app, "Accueil")
        // With tracking off, the same call must add no event.
        assertEquals(sent, firebase.events.size)
        // and the next start reads it off too
        assertFalse(AnalyticsTracker.isEnabled(app))
    }
}
