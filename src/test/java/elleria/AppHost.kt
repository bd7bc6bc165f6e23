package elleria

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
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
     * Picasso's singleton, PreferencesHelper's preferences (set once per process by the app) and [forgetProcessState].
     */
    fun reset() {
        org.koin.core.context.stopKoin()
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        resetPreferences()
        forgetProcessState()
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
     * Starts the app as the system would: with no [intent], the launcher's splash; an intent with a
     * component (a shortcut's or a widget's) goes to that activity; one without (a link) goes to the
     * activity whose intent filter takes it. Follows each activity that hands over to another, and
     * returns the one that stays.
     */
    fun launch(intent: Intent? = null): Activity {
        var next: Intent? = intent?.let(::target) ?: Intent(RuntimeEnvironment.getApplication(), ActivitySplashScreen::class.java)
        var activity: Activity
        do {
            val type = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().visible().get()
            next = handOver(activity, if (activity is ActivitySplashScreen) 15_000 else 3_000)
        } while (next != null)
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
    fun clickText(root: View, text: String): Boolean = findText(root, text, true)?.performClick() ?: false

    /** The view showing [text] under [root], or the nearest ancestor of it that takes clicks when [clickable]. */
    fun findText(root: View, text: String, clickable: Boolean = false): View? {
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var found = find(root)
        while (clickable && found != null && !found.hasOnClickListeners()) found = found.parent as? View
        return found
    }

    /**
     * Drops the rest of what the app keeps process-wide: SettingsManager's instance with its cache, the
     * loaders' ObjectCache, the LocalBroadcastManager still holding the last app's receivers, the
     * view-model factory and the snackbar queue. The
     * next test then reads its settings afresh and gets only its own broadcasts.
     */
    fun forgetProcessState() {
        elleria.library.manager.ObjectCache.clear()
        elleria.library.manager.SettingsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        forgetViewModelFactory()
        // Material's snackbar queue, which would keep the last app's snackbar as the one showing
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Clicks [view], or its nearest parent that takes clicks (a list row). */
    fun click(view: View) {
        var target: View? = view
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        (target ?: error("nothing clickable around $view")).performClick()
    }

    /** Taps the navigation button of [activity]'s toolbar (the Up arrow, or the main screen's ≡); fails when it shows none. */
    fun clickUp(activity: Activity) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val up = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .firstOrNull { it is ImageButton && it.isShown && it.drawable != null && it.drawable === toolbar.navigationIcon }
        (up ?: error("no navigation button on ${activity.javaClass.simpleName}")).performClick()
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
     * Starts the app and taps the first programme of the home list that [server] has on [date] (now, or
     * the day shown); returns the programme detail screen it opens.
     */
    fun openProgrammeFromHome(server: StubServer, main: Activity = launch(), date: String = "now"): Activity {
        val onNow = java.net.URL(server.baseUrl() + "broadcasts.json?date=$date&bouquets=default&limit=100").readText()
        val titles = Regex("\"title\":\"([^\"]+)\"").findAll(onNow).map { it.groupValues[1] }.toList()
        var row: View? = null
        runUntil { row = titles.asSequence().mapNotNull { findText(main.window.decorView, it) }.firstOrNull(); row != null }
        click(row ?: error("no programme of $titles shown"))
        return next(main) ?: error("the tap opened nothing")
    }

    /**
     * Opens the drawer of the main screen [main], taps [label] and lets the drawer close, when the app
     * opens the section: returns the screen that the entry started, or null when its section shows in [main].
     */
    fun openFromDrawer(main: FragmentActivity, label: String): Activity? {
        val drawer = main.findViewById<DrawerLayout>(R.id.HomeDrawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        runUntil(3_000) { findText(drawer, label) != null }
        // the menu list scrolls down to entries below the screen's end
        val list = main.findViewById<View>(R.id.drawer).let(::firstList)
        var position = 0
        while (findText(drawer, label) == null && list != null && position < (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position++)
            runUntil(200) { findText(drawer, label) != null }
        }
        val before = main.supportFragmentManager.findFragmentById(R.id.content)
        check(clickText(drawer, label)) { "$label not in ${visibleTexts(drawer)}" }
        // end the drawer's slide at once
        drawer.closeDrawer(GravityCompat.START, false)
        var started: Intent? = null
        runUntil(3_000) { started = started ?: shadowOf(main).nextStartedActivity; started != null || main.supportFragmentManager.findFragmentById(R.id.content) !== before }
        check(started != null || main.supportFragmentManager.findFragmentById(R.id.content) !== before) { "$label opened nothing" }
        val type = started?.let { Class.forName(it.component!!.className).asSubclass(Activity::class.java) } ?: return null
        return Robolectric.buildActivity(type, started).setup().visible().get()
    }

    private fun firstList(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { firstList(g.getChildAt(it)) }.firstOrNull() }

    /**
     * Drops the view-model factory that lifecycle keeps for the first Application of the process:
     * without this, a later test's AndroidViewModels get an earlier test's app (its database,
     * alarms and notifications).
     */
    fun forgetViewModelFactory() {
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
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
}
