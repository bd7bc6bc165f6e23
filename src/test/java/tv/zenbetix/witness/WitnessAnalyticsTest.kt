/*
 * Feeds WitnessAnalytics a GANImpl over a Google Analytics tracker and a FirebaseImpl, then reads
 * what each received: the tracker's hits, as maps of hit parameters such as "&t", and the Firebase
 * events added since a count taken before the call. Before each test the IO scheduler is swapped
 * for the trampoline, so sends run on the test thread and are visible as soon as the call returns;
 * the hooks are reset after. Debug mode and an app whose tracking switches are off must send
 * nothing.
 */
package tv.zenbetix.witness

import android.app.Application
import android.content.res.Resources
import at.tvmedia.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.zenbetix.witness.analytics.firebase.FirebaseImpl
import tv.zenbetix.witness.analytics.gan.GANImpl
import tv.zenbetix.witness.common.CustomProperty
import tv.zenbetix.witness.common.context.ScreenContextImpl
import tv.zenbetix.witness.common.config.Config as WitnessConfig

/** The analytics facade fed as the app's Koin module feeds it: GANImpl and FirebaseImpl over the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WitnessAnalyticsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val firebase get() = FirebaseAnalytics.getInstance(app)
    /**
     * Asked for again with each test instance, so hits are read per test.
     */
    private val tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-1-1")

    @Before
    fun sendOnTestThread() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * The providers go in as lazies, so the facade decides when each is built.
     */
    private fun start(debug: Boolean = false) = WitnessAnalytics.init(
        WitnessConfig.Builder(app).withDebugMode(debug)
            .withAnalyticsProviders(lazy { GANImpl(googleAnalytics = tracker) }, lazy { FirebaseImpl() })
            .build()
    )

    private fun trackBoth() {
        WitnessAnalytics.publishContext(ScreenContextImpl("Accueil", "Ce soir", "/accueil", app))
        WitnessAnalytics.trackEvent("menu", "ouvrir", "programme", "3")
    }

    @Test
    fun screenHitReachesBothProviders() {
        start()
        // Events already logged before the call, such as any from start, are counted and dropped
        // from the comparison.
        val events = firebase.events.size
        WitnessAnalytics.publishContext(ScreenContextImpl("Accueil", "Ce soir", "/accueil", app))

        val hit = tracker.hits.single()
        assertEquals(listOf("screenview", "Accueil", "Ce soir", "/accueil"), listOf(hit["&t"], hit["&cd"], hit["&dt"], hit["&dp"]))
        assertEquals("direct", hit["&cs"]) // no activity, so no referrer: a direct visit
        assertEquals(listOf(FirebaseAnalytics.Event.SCREEN_VIEW), firebase.events.drop(events))
    }

    @Test
    fun eventCarriesCustomProperties() {
        start()
        // Index 5 reaches Google Analytics as &cd5 and Firebase as the user property named
        // premium_level.
        WitnessAnalytics.addProperties(CustomProperty(5, "premium_level", "gratuit"))
        val events = firebase.events.size
        WitnessAnalytics.trackEvent("menu", "ouvrir", "programme", "3")

        val hit = tracker.hits.single()
        assertEquals(listOf("event", "menu", "ouvrir", "programme", "3"), listOf(hit["&t"], hit["&ec"], hit["&ea"], hit["&el"], hit["&ev"]))
        assertEquals("gratuit", hit["&cd5"])
        assertEquals("portrait", hit["&cd42"]) // device properties ride along
        assertEquals(listOf("user_action"), firebase.events.drop(events))
        assertEquals("gratuit", firebase.userProperties["premium_level"])
    }

    @Test
    fun debugModeSendsNothing() {
        start(debug = true)
        val events = firebase.events.size
        trackBoth()
        assertTrue(tracker.hits.isEmpty())
        assertEquals(events, firebase.events.size)
    }

    @Test
    @Config(application = TrackingOffApp::class)
    fun trackingSwitchedOffSendsNothing() {
        start()
        val events = firebase.events.size
        trackBoth()
        assertTrue(tracker.hits.isEmpty())
        assertEquals(events, firebase.events.size)
    }
}

/** An app built with the Firebase and Google Analytics switches (bool resources) off. */
class TrackingOffApp : Application() {
    /**
     * Built once, on the first getResources call, over the resources the base Application gives.
     */
    private val off by lazy {
        val res = super.getResources()
        @Suppress("DEPRECATION")
        object : Resources(res.assets, res.displayMetrics, res.configuration) {
            // False for the two switches, whatever the resources say; any other id reads through,
            // so R.bool.firebase_enabled gives false without a lookup.
            override fun getBoolean(id: Int) =
                id != R.bool.firebase_enabled && id != R.bool.google_analytics_enabled && super.getBoolean(id)
        }
    }

    override fun getResources(): Resources = off
}
