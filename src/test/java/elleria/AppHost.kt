package elleria

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentario.OBSDK.Outbrain
import com.zendelia.visx.sdk.VisxAdManager
import elleria.library.api.ApiSource
import elleria.ui.main.ActivitySplashScreen
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/**
 * The host's part of starting the app under Robolectric: the stand-in server, the app's base URLs
 * pointed at it, and the launch of an activity run until it settles. Used by the runner and the tests.
 */
object AppHost {

    /** Starts the stand-in server and points every base URL of the app (and the ad SDKs) at it. */
    fun startServer(): StubServer {
        val server = StubServer.start()
        val base = server.baseUrl()
        loadKoinModules(module(override = true) {
            ApiSource.values().forEach { source -> single<String>(named(source)) { base } }
        })
        VisxAdManager.adServerUrl = base + "adj"
        Outbrain.serverUrl = base
        return server
    }

    /**
     * Undoes what one app run leaves in global state, so the next test's app starts afresh: Koin,
     * and Picasso's singleton (set once per process by the app).
     */
    fun reset() {
        org.koin.core.context.stopKoin()
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper and lets background work finish, until [done] or [timeoutMs]. */
    fun runUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // the main looper's clock moves with the wall clock, so delayed posts come due
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * Launches the splash (with [intent]'s data and extras, if any) and follows it into the
     * activity it hands over to; returns that activity, or the splash if it never hands over.
     */
    fun launch(intent: Intent? = null): Activity {
        val splashIntent = Intent(RuntimeEnvironment.getApplication(), ActivitySplashScreen::class.java)
        intent?.let { splashIntent.data = it.data; it.extras?.let { extras -> splashIntent.putExtras(extras) } }
        val splash = Robolectric.buildActivity(ActivitySplashScreen::class.java, splashIntent).setup().get()
        var next: Intent? = null
        runUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        val target = next ?: return splash
        val type = Class.forName(target.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(type, target).setup().visible().get()
        runUntil(3_000) { false }
        return activity
    }

    /** The visible texts of a view tree, depth first. */
    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visibleTexts(g.getChildAt(it)) } }
        return listOfNotNull(own) + (children ?: emptyList())
    }

    /** The first view under [root] whose text is [text], or null. */
    fun findText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks [view], or its nearest parent that takes clicks (a list row). */
    fun click(view: View) {
        var target: View? = view
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        (target ?: error("nothing clickable around $view")).performClick()
    }

    /** Builds and shows the activity that [from] has started, or returns null if it started none. */
    fun next(from: Activity): Activity? {
        var next: Intent? = null
        runUntil(5_000) { next = shadowOf(from).nextStartedActivity; next != null }
        val target = next ?: return null
        val type = Class.forName(target.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, target).setup().visible().get()
    }

    /**
     * Starts the app and taps the first programme of the home list that [server] has on now;
     * returns the programme detail screen it opens.
     */
    fun openProgrammeFromHome(server: StubServer): Activity {
        val onNow = java.net.URL(server.baseUrl() + "broadcasts.json?date=now&bouquets=default&limit=100").readText()
        val titles = Regex("\"title\":\"([^\"]+)\"").findAll(onNow).map { it.groupValues[1] }.toList()
        val main = launch()
        var row: View? = null
        runUntil { row = titles.asSequence().mapNotNull { findText(main.window.decorView, it) }.firstOrNull(); row != null }
        click(row ?: error("no programme of $titles shown"))
        return next(main) ?: error("the tap opened nothing")
    }

    /**
     * Drops the view-model factory that lifecycle keeps for the first Application of the process:
     * without this, a later test's AndroidViewModels get an earlier test's app (its database,
     * alarms and notifications).
     */
    fun forgetViewModelFactory() {
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }
}
