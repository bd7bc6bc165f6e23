/*
 * Sends screen views and user actions to Firebase Analytics and tags them with source, medium and
 * campaign from ReferrerTracker. attach must run first: it reads the enabled flag, initializes
 * Firebase and Crashlytics, and gets the analytics instance unless one was injected. It also
 * registers a process observer that flags a referrer recheck when the app stops. Each track call
 * copies the custom properties to user properties first, and logs nothing while no analytics
 * instance is set.
 */
package tv.zenbetix.witness.analytics.firebase

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import tv.zenbetix.witness.WitnessAnalytics
import tv.zenbetix.witness.analytics.AbstractAnalytics
import tv.zenbetix.witness.analytics.Analytics
import tv.zenbetix.witness.analytics.ReferrerTracker
import tv.zenbetix.witness.common.context.ScreenContextSource
import tv.zenbetix.witness.firebase.FirebaseIds

class FirebaseImpl(private var analytics: FirebaseAnalytics? = null) : AbstractAnalytics(), ReferrerTracker {

    /**
     * Starts true so that the first resolution reads the referrer.
     */
    override var isRecheckNeeded = true
    override var lastCheck = 0L
    override var campaign: String? = null

    @SuppressLint("VisibleForTests")
    override fun attach(context: Context): Analytics {
        super.attach(context)

        if (isEnabled) {
            FirebaseApp.initializeApp(context.applicationContext)
            // Crashlytics collection follows its own boolean resource, apart from the enabledResId
            // flag that gates this block.
            val crashlyticsEnabled = context.resources.getBoolean(FirebaseIds.primaryId)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashlyticsEnabled)

            // An instance passed to the constructor is kept and not replaced.
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context)
            }

            ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                private fun onBackground() {
                    // After the app returns to the foreground, the next tracked hit reads the
                    // activity referrer again, so a new entry point can replace the campaign.
                    isRecheckNeeded = true
                }

            })
        }
        return this
    }

    /**
     * Parses the resolved campaign query, so the direct campaign gives source "direct", medium
     * "none" and a null campaign. With no Context or no campaign, the bundle is left unchanged.
     */
    private fun putCampaignParams(ctx: ScreenContextSource, bundle: Bundle) {
        ctx.getContext()?.get()?.let {
            context ->
            resolveCampaign(context)?.let {
                referrer ->
                val uri = Uri.parse(referrer)
                uri?.let {
                    bundle.putString("source", it.getQueryParameter("utm_source"))
                    bundle.putString("medium", it.getQueryParameter("utm_medium"))
                    bundle.putString("campaign", it.getQueryParameter("utm_campaign"))
                }
            }
        }
    }

    private fun syncUserProperties() {
        val properties = WitnessAnalytics.getCustomProperties()
        // Locks on the shared properties object while walking it by index, and skips entries whose
        // key is null.
        synchronized(properties) {
            for (index in 0 until properties.size()) {
                val property = properties.valueAt(index)
                property.key?.let {
                    name ->
                    analytics?.setUserProperty(name, property.value)
                }
            }
        }
    }

    override fun trackScreen(ctx: ScreenContextSource) {
        syncUserProperties()
        analytics?.let {
            val bundle = Bundle()
            putCampaignParams(ctx, bundle)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, ctx.getScreenName())
            // Uses the simple name of ctx's runtime class.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ctx::class.java.simpleName)
            it.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    override fun trackEvent(eventCategory: String, eventAction: String, eventLabel: String, value: String?, ctx: ScreenContextSource?) {

        syncUserProperties()

        analytics?.let {
            val bundle = Bundle()

            // Events without a screen context carry no campaign fields.
            ctx?.let {
                putCampaignParams(it, bundle)
            }
            bundle.putString("category", eventCategory)
            bundle.putString("action", eventAction)
            bundle.putString("label", eventLabel)
            bundle.putString("value", value)

            // All four fields are stored as strings under one custom event name, and a null value
            // is stored as null.
            it.logEvent("user_action", bundle)
        }
    }

    override val enabledResId: Int = FirebaseIds.secondaryId
    override fun toString(): String = "Firebase"

    companion object;

}
