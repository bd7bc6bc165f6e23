package elleria

import android.app.AlertDialog
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import com.zendelia.visx.sdk.adview.VisxAdView
import com.zendelia.visx.sdk.view.VisxInterstitialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.library.ads.BannerConfiguration
import elleria.library.base.AdInsertingAdapter
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.IntentFactory
import elleria.section.news.ui.detail.NewsDetailFragment
import elleria.ui.main.ActivitySplashScreen
import stubs.server.StubServer
import tv.zenbetix.adsmanager.view.GenericBannerView
import java.io.File

/**
 * The app's own ads once its trial is over (remote config "ads_nb_premium_launch" = 3
 * launches): banners in the home list, the home interstitial, Outbrain in the programme and news details.
 * The app is created lazily, so each test can first give it the launch count of a user who has
 * already started it three times.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdsInAppTest {
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.close()
        AppHost.reset()
    }

    /**
     * Creates the app as it starts on its 4th launch: the launch count the app keeps in its default
     * preferences (what MainActivity's session start raises on each launch) is 4, past the trial.
     */
    private fun startPastTrial(): StubServer {
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("at.tvmedia-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        File(prefs, "at.tvmedia_preferences.xml").writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n" +
            "<map>\n    <int name=\"pref_nb_launch\" value=\"4\" />\n</map>\n")
        fastNetwork(RuntimeEnvironment.getApplication())
        return AppHost.startServer().also { server = it }
    }

    /**
     * Starts the app from the launcher: the splash shows the home interstitial, which the user
     * closes with back; the splash then opens the main screen. Returns the interstitial and the main screen.
     */
    private fun startThroughInterstitial(): Pair<Activity, Activity> {
        val splash = Robolectric.buildActivity(ActivitySplashScreen::class.java).setup().visible()
        var shown: Intent? = null
        AppHost.runUntil { shown = shadowOf(splash.get()).nextStartedActivity; shown != null }
        val ad = Robolectric.buildActivity(VisxInterstitialActivity::class.java, shown ?: error("the splash started nothing")).setup().visible().get()
        splash.pause()
        ad.onBackPressed()
        splash.resume()
        val main = AppHost.launch(AppHost.handOver(splash.get()) ?: error("the splash stays after the interstitial"))
        return ad to main
    }

    /** A fast connection, as on a phone with a good signal: the app shows no ads on a slow one. */
    private fun fastNetwork(app: Context) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).setLinkDownstreamBandwidthKbps(20_000) })
    }

    private fun lists(view: View): List<RecyclerView> = when {
        view is RecyclerView && view.adapter is AdInsertingAdapter -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun banners(view: View): List<GenericBannerView> = when (view) {
        is GenericBannerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { banners(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun homeListShowsAnInfeedBannerFromTheAdServer() {
        startPastTrial()
        val main = startThroughInterstitial().second
        AppHost.runUntil(5_000) { lists(main.window.decorView).any { it.isShown } }
        // the user scrolls down to the first in-feed ad of the list shown
        lists(main.window.decorView).filter { it.isShown }.forEach { list ->
            list.scrollToPosition((list.adapter as MultiTypeAdapter).getItems().indexOfFirst { it is BannerConfiguration })
        }
        var ad: VisxAdView? = null
        AppHost.runUntil { ad = banners(main.window.decorView).firstNotNullOfOrNull { find(it, VisxAdView::class.java) }; ad != null }
        assertNotNull("a banner of the ad server in the home list", ad)
        assertTrue(shadowOf(ad).lastLoadDataWithBaseURL.data.contains("Téléchargez l'appli météo"))
    }

    /** With the phone turned, the splash still asks the ad server for its interstitial and shows it. */
    @Test
    @Config(qualifiers = "land")
    fun splashShowsItsInterstitialInLandscapeToo() {
        startPastTrial()
        val splash = Robolectric.buildActivity(ActivitySplashScreen::class.java).setup().visible().get()
        var shown: Intent? = null
        AppHost.runUntil { shown = shadowOf(splash).nextStartedActivity; shown != null }
        assertEquals(VisxInterstitialActivity::class.java.name, shown?.component?.className)
    }

    /** The first launch is in the trial: the home list holds no ad. */
    @Test
    fun trialStartShowsNoBanner() {
        fastNetwork(RuntimeEnvironment.getApplication())
        server = AppHost.startServer()
        val main = AppHost.launch()
        AppHost.runUntil(5_000) { lists(main.window.decorView).any { it.isShown && it.childCount > 0 } }
        val items = lists(main.window.decorView).flatMap { (it.adapter as MultiTypeAdapter).getItems() }
        assertTrue(items.isNotEmpty() && items.none { it is BannerConfiguration })
    }

    /**
     * Once the consent banner is answered, the main screen's session start loads the home
     * interstitial, and the next tap on a programme of the home list shows it.
     */
    @Test
    fun mainScreenLoadsTheHomeInterstitialAndAProgrammeTapShowsIt() {
        startPastTrial()
        // the main screen as the splash opens it
        val mainIntent = IntentFactory.createMainIntent(RuntimeEnvironment.getApplication())
        val first = AppHost.launch(mainIntent)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runUntil(1_000) { false }
        assertNull("no interstitial with the consent banner", shadowOf(first).nextStartedActivity)

        val main = AppHost.launch(mainIntent)
        AppHost.runUntil { synchronized(server!!.requests) { server!!.requests.any { it.path == "adj" } } }
        AppHost.runUntil(500) { false } // the ad server's answer is read and the ad made ready
        AppHost.runUntil(5_000) { lists(main.window.decorView).any { it.isShown && it.childCount > 0 } }
        AppHost.click(lists(main.window.decorView).first { it.isShown }.getChildAt(0))
        val shown = shadowOf(main).nextStartedActivity
        assertEquals(VisxInterstitialActivity::class.java.name, shown?.component?.className)
        val ad = Robolectric.buildActivity(VisxInterstitialActivity::class.java, shown).setup().get()
        assertTrue(shadowOf(find(ad.window.decorView, VisxAdView::class.java)).lastLoadDataWithBaseURL.data.contains("Offre spéciale"))
    }

    /**
     * From now on the ad server has no ad for any unit: a detail's rectangle waterfall tries both
     * units; returns a check that it has tried them.
     */
    private fun noMoreAds(): () -> Boolean {
        server!!.route("adj") { null }
        return { synchronized(server!!.requests) { server!!.requests.count { it.path == "adj" && it.query["auid"] == "912201" } > 0 } }
    }

    /** Past the trial, with no rectangle ad, a programme's detail shows Outbrain once, in its own slot. */
    @Test
    fun programmeDetailListsOutbrainRecommendations() {
        startPastTrial()
        val main = startThroughInterstitial().second
        val waterfallRan = noMoreAds()
        AppHost.runUntil(5_000) { lists(main.window.decorView).any { it.isShown && it.childCount > 0 } }
        AppHost.click(lists(main.window.decorView).first { it.isShown }.getChildAt(0))
        val detail = AppHost.next(main) ?: error("the tap opened nothing")
        val recommended = listOf("Contenus sponsorisés", "Les dix séries les plus attendues de l'automne",
            "Ce robot culinaire fait tout à votre place", "Pourquoi les documentaires animaliers cartonnent")
        AppHost.runUntil { waterfallRan() && AppHost.visibleTexts(detail.window.decorView).containsAll(recommended) }
        AppHost.runUntil(1_000) { false }
        val shown = AppHost.visibleTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(recommended) && waterfallRan())
        assertEquals(shown.toString(), 1, shown.count { it == "Contenus sponsorisés" })
    }

    /**
     * An article opened from the news list shows Outbrain under its sponsor label, once even with no
     * rectangle ad; a tap opens the page in the browser.
     */
    @Test
    fun newsDetailListsOutbrainRecommendationsThatOpen() {
        startPastTrial()
        val main = startThroughInterstitial().second as FragmentActivity
        val waterfallRan = noMoreAds()
        AppHost.openFromDrawer(main, "Actus")
        val ombres = "Les Ombres du lac arrive en clair sur Canal+"
        AppHost.runUntil(8_000) { AppHost.clickText(main.findViewById(R.id.content), ombres) }
        val detail = AppHost.next(main) as? FragmentActivity ?: error("the tap opened nothing")
        // the page shown: the pager resumes only its current article
        val page = { detail.supportFragmentManager.fragments.filterIsInstance<NewsDetailFragment>().firstOrNull { it.isResumed }?.view }
        val recommended = listOf("Contenus sponsorisés", "Les dix séries les plus attendues de l'automne", "Ce robot culinaire fait tout à votre place")
        AppHost.runUntil { waterfallRan() && page()?.let { AppHost.visibleTexts(it.findViewById(R.id.adSponsor)).containsAll(recommended) } == true }
        AppHost.runUntil(1_000) { false }
        val article = page() ?: error("no article shown")
        val shown = AppHost.visibleTexts(article)
        assertTrue(shown.toString(), AppHost.visibleTexts(article.findViewById(R.id.adSponsor)).containsAll(recommended))
        assertEquals(shown.toString(), 1, shown.count { it == "Contenus sponsorisés" })
        assertEquals(View.VISIBLE, article.findViewById<View>(R.id.sponsor_label).visibility)

        // a browser on the device opens the recommendation
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(detail.packageManager).addActivityIfNotPresent(browser)
        shadowOf(detail.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        AppHost.clickText(article.findViewById(R.id.adSponsor), "Ce robot culinaire fait tout à votre place")
        assertEquals("https://www.example.com/sponsor/robot-culinaire", shadowOf(detail).nextStartedActivity?.dataString)
    }
}
