/*
 * Opens the settings through IntentFactory, taps the third-party entry and builds the libraries
 * screen from the recorded intent; the screen must list library names and their authors. The test
 * then registers a browser activity with the shadow package manager so that an https view intent
 * can resolve. Finally it taps a library entry and checks the data string of the started intent.
 */
package elleria.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import elleria.AppHost
import elleria.library.manager.IntentFactory
import elleria.ui.settings.ActivitySettings
import elleria.ui.thirdlibraries.ThirdLibrariesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings' third-party entry lists the bundled libraries, and a tap opens the library's link. */
@RunWith(RobolectricTestRunner::class)
class ThirdLibrariesTest {
    private val server = AppHost.startServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun settingsListTheLibrariesAndATapOpensTheLink() {
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, IntentFactory.createSettingsIntent(app)).setup().visible().get()
        AppHost.clickText(settings.window.decorView, "Partenaires tiers")
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ThirdLibrariesActivity::class.java.name, intent.component!!.className)
        val libraries = Robolectric.buildActivity(ThirdLibrariesActivity::class.java, intent).setup().visible().get()
        val shown = AppHost.visibleTexts(libraries.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Bibliothèques utilisées", "Gson", "Google", "OkHttp", "Square")))

        // a browser on the device opens the link
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        // The component must be known before a filter can be attached to it; the filter's VIEW
        // action, DEFAULT category and https scheme are what an implicit link intent from
        // startActivity is matched against.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        AppHost.clickText(libraries.window.decorView, "Gson")
        // nextStartedActivity is null when nothing was started, hence the ?. before dataString.
        assertEquals("https://google.github.io/gson/", shadowOf(libraries).nextStartedActivity?.dataString)
    }
}
