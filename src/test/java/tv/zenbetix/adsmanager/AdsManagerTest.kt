/*
 * Runs banners, an interstitial and the Outbrain widget through the ads manager against a
 * StubServer started before each test, with the VIS.X ad server and Outbrain URLs pointed at it.
 * initAds sets up AdManager with a YOC provider and a configuration, by default the app's string
 * resource. loadBanner puts a GenericBannerView into a FragmentActivity, loads an alias and
 * records what its listener reports, while waitFor pumps the main looper. The tests then read the
 * requests the server recorded, the VisxAdView found in the view tree and the markup it last
 * loaded.
 */
package tv.zenbetix.adsmanager

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import android.widget.TextView
import com.fentario.OBSDK.Outbrain
import com.telsanex.adsmanager.yoc.YocAdNetwork
import com.zendelia.visx.sdk.VisxAdManager
import com.zendelia.visx.sdk.adview.VisxAdView
import com.zendelia.visx.sdk.view.VisxInterstitialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.common.config.AdContext
import tv.zenbetix.adsmanager.outbrain.OutbrainConfigProvider
import tv.zenbetix.adsmanager.presenter.InterstitialAdPresenter
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Ads through the ads manager: YOC over the VIS.X SDK from the stand-in ad server, and the Outbrain
 * widget from the stand-in recommendation server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsManagerTest {
    private lateinit var server: StubServer
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = StubServer.start()
        // Both URLs are static, so they are set again for each test's new server; ad requests then
        // arrive on the path "adj" that adRequests filters on.
        VisxAdManager.adServerUrl = server.baseUrl() + "adj"
        Outbrain.serverUrl = server.baseUrl()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun initAds(config: String = activity.getString(R.string.adsManager_configuration)) {
        AdManager.init(AdConfig.Builder(activity).setProviders(YocAdNetwork(activity.application, false))
            .setConfig(config).setAutoStart(true).build())
    }

    /** Runs the main looper until [done] holds (the ad id task and the HTTP request run on other threads). */
    private fun waitFor(done: () -> Boolean) {
        // Gives up silently after ten seconds, leaving the test's assertions to report the
        // failure; idle() runs what other threads posted to the main looper, and the short sleep
        // lets them progress.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Depth-first, the view itself before its children; the first match wins, and null comes back
     * when none matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun loadBanner(alias: String, wait: Boolean = true, page: AdContext? = null): Pair<GenericBannerView, Array<Any?>> {
        // Slot 0 takes the loaded view, slot 1 the error; both still null means neither callback
        // came.
        val result = arrayOfNulls<Any?>(2)
        val banner = GenericBannerView(activity).setAdConfig(page)
        activity.setContentView(banner)
        banner.setAdListener(object : GenericAd.AdListener {
            override fun onAdLoaded(view: View?) { result[0] = view }
            override fun onAdFailed(error: String?) { result[1] = error }
        })
        banner.load(alias, activity)
        // Without waiting, the looper is idled once, for the stopped case, where waitFor would
        // only spend its ten seconds.
        if (wait) waitFor { result[0] != null || result[1] != null } else shadowOf(Looper.getMainLooper()).idle()
        return banner to result
    }

    /**
     * Read under the list's lock, as the server's threads may add to it.
     */
    private fun adRequests() = synchronized(server.requests) { server.requests.filter { it.path == "adj" } }

    @Test
    fun bannerAliasLoadsThroughTheWaterfallFromTheAdServer() {
        initAds()
        val (banner, result) = loadBanner("waterfallBannerProgramDetail")

        assertNotNull("onAdLoaded", result[0])
        // single fails if more than one ad request went out, so the load must succeed on its first
        // request.
        val request = adRequests().single()
        // auid carries the ad unit id, as the inline config of
        // failingFirstAliasFallsThroughToTheNext shows: adUnitId 999999 is requested as auid
        // 999999.
        assertEquals("912200", request.query["auid"])
        assertEquals("www.showguide.example", request.query["app_domain"])
        val adView = find(banner, VisxAdView::class.java)
        assertNotNull("the ad's web view is in the banner", adView)
        val html = shadowOf(adView).lastLoadDataWithBaseURL
        assertEquals("https://mobile-sdk-android.adserver.example", html.baseUrl)
        assertTrue(html.data, html.data.contains("Le grand match en direct ce soir") && html.data.contains("300x250"))
        assertTrue("the OM script is merged into the markup", html.data.contains("omid3p"))
    }

    @Test
    fun interstitialLoadsAndShowsInTheVisxActivity() {
        initAds()
        var loaded = false
        InterstitialAdPresenter.loadAd(activity, "waterfallInterstitialHome", listener = object : GenericAdInterstitial.InterstitialCallback {
            override fun onAdLoaded(view: View?) { loaded = true }
            override fun onAdClosed() {}
        }, forceShow = true)
        val started = shadowOf(activity)
        waitFor { loaded }

        assertTrue("onAdLoaded", loaded)
        assertEquals("912100", adRequests().single().query["auid"])
        val intent = started.nextStartedActivity
        assertEquals(VisxInterstitialActivity::class.java.name, intent.component?.className)
        // The interstitial screen is built from that intent, as the system would launch it.
        val screen = Robolectric.buildActivity(VisxInterstitialActivity::class.java, intent).setup().get()
        val adView = find(screen.window.decorView, VisxAdView::class.java)
        assertNotNull("the ad's web view fills the interstitial screen", adView)
        assertTrue(shadowOf(adView).lastLoadDataWithBaseURL.data.contains("Offre spéciale"))
    }

    @Test
    fun failingFirstAliasFallsThroughToTheNext() {
        // Two aliases for the same kind of banner and a waterfall that lists them in the order to
        // try.
        initAds("""{"yocUnknown": {"providerId": "yoc", "providerData": {"type": "banner", "adUnitId": "999999", "adSize": "medium_rectangle"}},
            "yocBackup": {"providerId": "yoc", "providerData": {"type": "banner", "adUnitId": "912201", "adSize": "medium_rectangle"}},
            "waterfallTest": ["yocUnknown", "yocBackup"]}""")
        val (banner, result) = loadBanner("waterfallTest")

        assertNotNull("onAdLoaded", result[0])
        // The unit 999999 must be requested first and fail before 912201 is tried, once each.
        assertEquals(listOf("999999", "912201"), adRequests().map { it.query["auid"] })
        assertTrue(shadowOf(find(banner, VisxAdView::class.java)).lastLoadDataWithBaseURL.data.contains("Votre box TV"))
    }

    @Test
    fun stoppedAdsForPremiumLoadNothing() {
        initAds()
        AdManager.stop() // what App.initAds does for a premium level
        val (banner, result) = loadBanner("waterfallBannerProgramDetail", wait = false)

        assertNull(result[0])
        assertTrue(adRequests().isEmpty())
        assertEquals(0, banner.childCount)
    }

    @Test
    fun outbrainWidgetListsRecommendationsAndAClickOpensTheItem() {
        val opened = mutableListOf<String>()
        // The click handler records the opened URLs instead of opening them, so the click can be
        // checked.
        AdManager.init(AdConfig.Builder(activity)
            .setProviders(OutbrainConfigProvider(activity, "YOUR_OUTBRAIN_PARTNER_KEY") { _, url -> opened += url })
            .setConfig(activity.getString(R.string.adsManager_configuration)).setAutoStart(true).build())
        val article = "https://www.example.com/articles/series-automne"
        // Only the fifth argument, the article URL, is set; the request's url parameter must carry
        // it.
        val page = AdContext(null, null, null, null, article, false, null)
        val (banner, result) = loadBanner("outbrainAdBannerNewsDetail", page = page)

        assertNotNull("onAdLoaded", result[0])
        val request = synchronized(server.requests) { server.requests.single { it.path == "outbrain/recommendations" } }
        // The widget id comes from the app's configuration for the alias; the test does not pass
        // it.
        assertEquals("SDK_3", request.query["widgetId"])
        assertEquals(article, request.query["url"])
        val titles = mutableListOf<TextView>()
        // Collects views with the title id depth-first, which is their order in the layout.
        fun collect(view: View) {
            if (view.id == R.id.adsRecommendationTitleTV) titles += view as TextView
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(banner)
        assertEquals(listOf("Ce robot culinaire fait tout à votre place", "Pourquoi les documentaires animaliers cartonnent",
            "Voyagez cet hiver à petit prix"), titles.map { it.text.toString() })
        (titles[1].parent as View).performClick()
        assertEquals(listOf("https://www.example.com/articles/documentaires"), opened)
    }
}
