/*
 * Sends screen views and events to Google Analytics through a Tracker, which is either injected
 * through the constructor or created in attach when the provider is enabled. trackScreen and
 * trackEvent copy the screen name, title and path onto the tracker. They then add campaign
 * parameters and the global custom properties to a hit builder before sending. Both calls do
 * nothing while the tracker is null, so attach must run first unless a tracker was injected. A
 * process-level ON_STOP observer sets isRecheckNeeded each time the app goes to the background.
 */
package tv.zenbetix.witness.analytics.gan

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import tv.zenbetix.witness.WitnessAnalytics
import tv.zenbetix.witness.analytics.AbstractAnalytics
import tv.zenbetix.witness.analytics.Analytics
import tv.zenbetix.witness.analytics.ReferrerTracker
import tv.zenbetix.witness.common.CustomProperty
import tv.zenbetix.witness.common.context.ScreenContextSource
import tv.zenbetix.witness.gan.GanIds
import tv.zenbetix.witness.gan.GanThemeIds

class GANImpl(googleAnalytics: Tracker? = null) : AbstractAnalytics(), ReferrerTracker {
    private var tracker = googleAnalytics
    private val providerType = GanIds.ganId
    private var lastHitTime = 0L

    override val enabledResId: Int
        get() = providerType
    override var lastCheck: Long
        get() = lastHitTime
        set(value) {
            lastHitTime = value
        }
    override var campaign: String? = null
    override var isRecheckNeeded: Boolean = true

    override fun attach(context: Context): Analytics {
        super.attach(context)
        // An injected tracker skips both creation and the background observer, so in that case
        // isRecheckNeeded changes only through its setter.
        if (isEnabled && this.tracker == null) {
            this.tracker = GoogleAnalytics.getInstance(context)
                .newTracker(context.getString(GanThemeIds.themeId))?.apply {
                    // With automatic activity tracking off, screens are reported only through
                    // trackScreen.
                    enableAutoActivityTracking(false)
                    enableExceptionReporting(true)
                }
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                private fun onBackground() {
                    isRecheckNeeded = true
                }
            })
        }
        return this
    }

    override fun trackScreen(screenContext: ScreenContextSource) {
        // Screen name, title and page are set on the tracker itself, so they persist and go out
        // with later hits too, including events sent without a screen context.
        tracker?.run {
            setScreenName(screenContext.getScreenName())
            setTitle(screenContext.getTitle())
            setPage(screenContext.getPath())
            val eventBuilder = HitBuilders.ScreenViewBuilder().apply {
                applyCustomProperties(this)
                applyCampaign(screenContext, this)
            }
            send(eventBuilder.build())
        }
    }

    override fun trackEvent(
        eventCategory: String, eventAction: String, eventLabel: String, value: String?,
        screenContext: ScreenContextSource?
    ) {
        val eventBuilder = HitBuilders.EventBuilder().apply {
            if (!TextUtils.isEmpty(eventCategory)) {
                setCategory(eventCategory)
            }
            if (!TextUtils.isEmpty(eventAction)) {
                setAction(eventAction)
            }
            if (!TextUtils.isEmpty(eventLabel)) {
                setLabel(eventLabel)
            }
            // A string such as "42" becomes 42, while "4.2" or "abc" throws NumberFormatException
            // and the event is sent with no value.
            value?.run {
                try {
                    val longValue: Long = toLong()
                    setValue(longValue)
                } catch (e: NumberFormatException) {
                    // no value was set; ignoring exception
                }
            }
        }
        tracker?.apply {
            // Without a screen context, neither the screen fields nor the campaign are touched,
            // and the event carries whatever screen the tracker last had.
            screenContext?.let {
                setScreenName(it.getScreenName())
                setTitle(it.getTitle())
                setPage(it.getPath())
                applyCampaign(it, eventBuilder)
            }
            applyCustomProperties(eventBuilder)
            send(eventBuilder.build())
        }
    }

    override fun toString(): String {
        return "GAN"
    }

    private fun applyCampaign(screenContext: ScreenContextSource, builder: HitBuilders.HitBuilder<*>) {
        // Nothing is applied when the context reference is missing or cleared, or when
        // resolveCampaign yields null; otherwise the result is parsed as a campaign URL.
        screenContext.getContext()?.get()?.run {
            resolveCampaign(this)?.run {
                builder.setCampaignParamsFromUrl(this)
            }
        }
    }

    private fun applyCustomProperties(builder: HitBuilders.HitBuilder<*>) {
        val reference: SparseArray<CustomProperty> = WitnessAnalytics.getCustomProperties()
        // Holding the array's monitor only excludes writers that lock the same object; each entry
        // becomes custom dimension index to value.
        synchronized(reference) {
            for (pos in 0 until reference.size()) {
                reference.valueAt(pos).let {
                    builder.setCustomDimension(it.index, it.value)
                }
            }
        }
    }

    companion object
}
