package elleria.library.manager

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.infonline.lib.IOLEvent
import de.infonline.lib.IOLSession
import org.koin.android.ext.android.get
import tv.zenbetix.witness.WitnessAnalytics
import tv.zenbetix.witness.common.context.ScreenContextImpl

/**
 * Sends events and screen views to WitnessAnalytics, and screen views also as IOL view events.
 * Each call records the last event or screen in a Crashlytics custom key, so crash reports show
 * recent navigation.
 */
@SuppressLint("MissingPermission")
internal class WitnessAnalyticsTracker(application: Application, debug: Boolean) :
    AnalyticsTracker(application, debug) {
    private val witness: WitnessAnalytics by lazy { application.get() }
    override fun sendEvent(context: Context, labelEvent: String) {
        // Reading the lazy property resolves the Koin instance before the static calls below.
        witness
        if (!TextUtils.isEmpty(labelEvent)) {
            // Splits into at most three parts: "a/b/c/d" gives category "a", action "b" and label
            // "c/d". A value such as "a/b" sends nothing to WitnessAnalytics.
            val labels = labelEvent.split("/".toRegex(), 3).toTypedArray()
            if (labels.size == 3) {
                val category = labels[0]
                val action = labels[1]
                val label = labels[2]
                WitnessAnalytics.trackEvent(category, action, label)
            }
        }
        // Set for every call, including empty labels and those not sent.
        FirebaseCrashlytics.getInstance().setCustomKey("last_event", labelEvent)
    }

    @SuppressLint("MissingPermission")
    override fun sendScreen(context: Context, screenName: String, title: String?) {
        witness
        WitnessAnalytics.publishContext(ScreenContextImpl(screenName, title, null, context))
        val viewEvent: IOLEvent = de.infonline.lib.IOLViewEvent(de.infonline.lib.IOLViewEvent.IOLViewEventType.Appeared)
        var newTitle = screenName.trim()
        // Each character outside the allowed set becomes "_": " Top News! " trims to "Top News!",
        // which becomes "Top_News_".
        newTitle = Regex("[^a-zA-Z0-9,/_-]").replace(newTitle, "_")
        var screenPath = "Service/ProgrammeUndLokalfuehrer/TVprogramme/$newTitle"

        // A path over 255 characters is cut to its first 254.
        if (screenPath.length > 255) {
            screenPath = screenPath.subSequence(0, 254).toString()
        }

        viewEvent.setCategory(screenPath)
        IOLSession.getSessionForType(de.infonline.lib.IOLSessionType.OEWA).logEvent(viewEvent)

        FirebaseCrashlytics.getInstance().setCustomKey("last_screename", "screename->$screenName --- title->$title")
    }

}
