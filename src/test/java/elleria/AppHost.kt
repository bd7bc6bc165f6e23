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
     * Picasso's singleton and PreferencesHelper's preferences (set once per process by the app).
     */
    fun reset() {
        org.koin.core.context.stopKoin()
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        resetPreferences()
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

    /**
     * Drops PreferencesHelper's preferences and editor, kept process-wide from the first app that used
     * them, so that the running test's app reads and writes its own preferences.
     */
    fun resetPreferences() {
        listOf("preferences", "editor").forEach { name ->
            elleria.library.manager.PreferencesHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Clicks the nearest clickable view holding the text [text] under [root], as a tap on it would; false if none. */
    fun clickText(root: View, text: String): Boolean {
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var target = find(root)
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        return target?.performClick() ?: false
    }

    /**
     * The intent the system would start for [intent]: its own component, else the activity whose
     * manifest filter takes it (a deep link).
     */
    fun target(intent: Intent): Intent = Intent(intent).apply {
        if (component == null) {
            val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(this, 0)!!.activityInfo
            setClassName(info.packageName, info.name)
        }
    }

    /**
     * Runs [activity] until it hands over: the intent it started before finishing (a trampoline such
     * as the deep-link screen), or null if it stays.
     */
    fun handOver(activity: Activity, timeoutMs: Long = 5_000): Intent? {
        runUntil(timeoutMs) { activity.isFinishing }
        return if (activity.isFinishing) shadowOf(activity).nextStartedActivity else null
    }

    /**
     * Delivers [intent] as the system would (a link through the manifest, a shortcut to its
     * component) and follows the activities it hands over to; returns the one that stays.
     */
    fun deliver(intent: Intent): Activity {
        var next: Intent? = target(intent)
        var activity: Activity
        do {
            val type = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().visible().get()
            next = handOver(activity)
        } while (next != null)
        return activity
    }
}
