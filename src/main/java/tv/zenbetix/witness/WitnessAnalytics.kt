/*
 * Fans analytics calls out to the configured tracking and analytics providers, and keeps a shared
 * set of custom properties keyed by index. Each call from the app is pushed onto a PublishSubject.
 * After init, a pipeline pairs each emission with the latest enabled provider list held in a
 * BehaviorSubject, wraps the pair in a task and runs its dispatch on an io thread. Emissions made
 * before init reach no subscriber and are lost. Any call that touches context or application
 * throws until init has assigned them.
 */
package tv.zenbetix.witness

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.SparseArray
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.telsanex.kotlin.extensions.getNotificationChannelStatus
import com.telsanex.kotlin.extensions.getUIModeValue
import com.telsanex.kotlin.extensions.isAppliance
import com.telsanex.kotlin.extensions.isCar
import com.telsanex.kotlin.extensions.isDesk
import com.telsanex.kotlin.extensions.isLandscape
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.isTablet
import com.telsanex.kotlin.extensions.isTelevision
import com.telsanex.kotlin.extensions.isWatch
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import tv.zenbetix.witness.analytics.Analytics
import tv.zenbetix.witness.analytics.ReferrerTracker
import tv.zenbetix.witness.common.CustomProperty
import tv.zenbetix.witness.common.config.Config
import tv.zenbetix.witness.common.context.ScreenContextSource
import tv.zenbetix.witness.tracking.Tracker

/**
 * The object keeps a Context in a static field; init only ever stores the application context
 * there.
 */
@SuppressLint("StaticFieldLeak")
object WitnessAnalytics {
    /**
     * Both lateinit fields throw UninitializedPropertyAccessException if read before init.
     */
    private lateinit var context: Context
    private lateinit var application: Application

    private var debugMode: Boolean = false
    private var appTag: String? = null
    /**
     * Callbacks registered by the last init are kept so the next init can unregister them.
     */
    private var activityCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var componentCallbacks: ComponentCallbacks? = null

    private const val TAG = "TAG-Witness"

    /**
     * PublishSubjects replay nothing, so only values pushed after init's subscriptions are
     * dispatched.
     */
    private val eventSubject: PublishSubject<String> = PublishSubject.create()
    private val activitySubject: PublishSubject<WeakReference<Activity>> = PublishSubject.create()
    private val contextSubject: PublishSubject<ScreenContextSource> = PublishSubject.create()
    private val actionSubject: PublishSubject<EventAction> = PublishSubject.create()
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * BehaviorSubjects replay their latest list, so withLatestFrom in each pipeline sees the list
     * pushed by init right away.
     */
    private val trackersSubject: BehaviorSubject<List<Tracker>> = BehaviorSubject.create()
    private val analyticsSubject: BehaviorSubject<List<Analytics>> = BehaviorSubject.create()

    /**
     * Each index holds one property. SparseArray.append with an index already present replaces
     * that entry, so writing the same index again overwrites it.
     */
    private val customProperties: SparseArray<CustomProperty> = SparseArray()

    private fun buildDeviceProperties(): List<CustomProperty> {
        val props: MutableList<CustomProperty> = mutableListOf()
        // Masking uiMode keeps only the night bits; if resources or configuration is null, the
        // value is null and maps to "undefined".
        val currentUi = (context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK))

        props.add(
            CustomProperty(
                key = "appearance",
                index = 44,
                value = when (currentUi) {
                    Configuration.UI_MODE_NIGHT_YES -> "dark"
                    Configuration.UI_MODE_NIGHT_NO -> "light"
                    else -> "undefined"
                }
            )
        )

        props.add(CustomProperty(index = 42, key = "orientation", value = if (context.isLandscape()) "landscape" else "portrait"))
        props.add(
            CustomProperty(
                index = 46,
                key = "device_type",
                value = when {
                    context.isSmartphone() -> "mobile"
                    context.isTablet() -> "tablet"
                    context.isTelevision() -> "television"
                    context.isDesk() -> "desk"
                    context.isAppliance() -> "appliance"
                    context.isWatch() -> "watch"
                    context.isCar() -> "car"
                    context.getUIModeValue() == Configuration.UI_MODE_TYPE_VR_HEADSET -> "vr_headset"
                    else -> "unknow"
                }
            )
        )

        return props
    }

    private fun addSystemProperties() {
        // If the service is missing or of another type, the safe cast gives null and the value
        // becomes "false".
        val accessibilityManager = application.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        addProperties(
            CustomProperty(
                index = 40,
                key = "accessibility_enabled",
                value = (accessibilityManager?.isEnabled == true && accessibilityManager.isTouchExplorationEnabled).toString()
            )
        )

        addProperties(
            CustomProperty(
                index = 41,
                key = "location_enabled",
                value = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED).toString()
            )
        )

        addProperties(
            CustomProperty(
                index = 43,
                key = "cheap_device",
                value = AndroidVersion.isLowEndDevice(context.applicationContext).toString()
            )
        )
    }

    /**
     * Builds a text dump of all custom properties for the given provider. For a ReferrerTracker,
     * it also resolves the campaign from the tracked screen's context. It is called only from the
     * debug branches of PageHitTask and EventHitTask, in place of real tracking.
     */
    private fun dispatchHit(provider: Analytics, trackedContext: ScreenContextSource?) {
        // Calling getCustomProperties also refreshes the device properties at indices 42, 44 and
        // 46 before they are listed.
        val customPropertiesString = getCustomProperties()
            .let { props ->
                val sb = StringBuilder()

                // Iteration holds the same lock as every writer, so the array cannot change size
                // between size() and valueAt(i).
                synchronized(props) {
                    for(i in 0 until props.size()) {
                        val prop = props.valueAt(i)
                        sb.append("[index:${prop.index} | key:${prop.key}] => ${prop.value}, ")
                    }
                }

                sb
            }

        val customPropertiesMessage = "\n$provider: custom props -> $customPropertiesString"

        if (provider is ReferrerTracker) {
            // Resolve the campaign with the tracked screen's context when it is still alive
            trackedContext?.let { tracketContext ->
                tracketContext.getContext()?.get()?.let { context ->
                    provider.resolveCampaign(context)
                }
            }

            val referrerMessage = "\n$provider: campaign referrer -> ${provider.campaign}"
        }
    }

    /**
     * Rebuilds the device properties from the current configuration and writes them into the
     * shared array, so orientation and appearance track the latest state. It returns the shared
     * array itself, not a copy, so callers that iterate it should lock on it as dispatchHit does.
     */
    fun getCustomProperties(): SparseArray<CustomProperty> {

        // The properties are computed outside the lock, which is held only for the writes.
        val deviceProperties = buildDeviceProperties()
        synchronized(customProperties) {
            deviceProperties.forEach {
                customProperties.append(it.index, it)
            }
        }

        return customProperties;
    }

    fun isDebugMode() = debugMode

    /**
     * This only enqueues the action. Providers receive it later on an io thread, and only if init
     * has already subscribed.
     */
    fun trackEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        value: String? = null,
        trackedContext: ScreenContextSource? = null
    ) {
        actionSubject.onNext(EventAction(eventCategory, eventAction, eventLabel, value, trackedContext))
    }

    fun publishContext(ctx: ScreenContextSource) {
        contextSubject.onNext(ctx)
    }

    /**
     * Can be called more than once. Each call drops the previous callbacks and pipeline
     * subscriptions before installing new ones, so nothing is registered or dispatched twice.
     */
    fun init(config: Config) {
        // Unregistering goes through the application from the previous init, before the field is
        // replaced.
        activityCallbacks?.let { application.unregisterActivityLifecycleCallbacks(it) }
        componentCallbacks?.let { application.unregisterComponentCallbacks(it) }
        activityCallbacks = null
        componentCallbacks = null

        application = config.application

        // A single callbacks object is registered both for activity lifecycle and for component
        // callbacks.
        config.getLifecycleCallbacks()?.let { callbacks ->
            application.registerActivityLifecycleCallbacks(callbacks)
            application.registerComponentCallbacks(callbacks)
            activityCallbacks = callbacks
            componentCallbacks = callbacks
        }

        context = config.application.applicationContext
        debugMode = config.isDebugMode()

        // clear() disposes the old pipeline subscriptions but leaves the CompositeDisposable
        // usable for the add calls below; dispose() would not.
        disposables.clear()

        // Reading each lazy value creates the provider. Every provider is attached, disabled ones
        // included, before the lists are filtered.
        config.lazyAnalyticsProviders.forEach { it.value.attach(context) }
        config.lazyTrackingProviders.forEach { it.value.withContext(context) }

        // Only enabled providers are published, and the lists are pushed before the pipelines
        // subscribe.
        analyticsSubject.onNext(
            config.lazyAnalyticsProviders
                .map { it.value }
                .filter { it.isEnabled }
        )
        trackersSubject.onNext(
            config.lazyTrackingProviders
                .map { it.value }
                .filter { it.isEnabled() }
        )

        appTag = config.propertyId

        // Screen event names are paired with trackers. subscribeOn and observeOn move dispatch to
        // an io thread, and the empty error handler lets a stream error end this pipeline with no
        // output.
        disposables.add(
            eventSubject
                .withLatestFrom(trackersSubject, BiFunction<String, List<Tracker>, EventTask> { eventName, trackers ->
                    EventTask(eventName, trackers)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    it.dispatch()
                }, { })
        )

        // Screen contexts are paired with analytics providers to send page hits.
        disposables.add(
            contextSubject
                .withLatestFrom(analyticsSubject, BiFunction<ScreenContextSource, List<Analytics>, PageHitTask> { context, analytics ->
                    PageHitTask(context, analytics)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    it.dispatch()
                }, { })
        )

        // Activity references are paired with trackers to record sessions.
        disposables.add(
            activitySubject
                .withLatestFrom(trackersSubject, BiFunction<WeakReference<Activity>, List<Tracker>, SessionTask> { activity, trackers ->
                    SessionTask(activity, trackers)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    it.dispatch()
                }, { })
        )

        // Event actions from trackEvent are paired with analytics providers.
        disposables.add(
            actionSubject
                .withLatestFrom(analyticsSubject,
                    BiFunction<EventAction, List<Analytics>, EventHitTask> { action, trackers ->
                        EventHitTask(action, trackers)
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    it.dispatch()
                }, { })
        )

        // This runs last because it needs both application and context to be set.
        addSystemProperties()
    }

    fun setConnectionInfo(
        isConnected: Boolean,
        webId: String?
    ) {
        // The connection flag is stored at index 11 and the web id at index 25; a null webId is
        // stored as an empty string.
        synchronized(customProperties) {
            customProperties.append(
                11,
                CustomProperty(index = 11, key = "connected", value = isConnected.toString())
            )
            customProperties.append(25, CustomProperty(index = 25, key = "webId", value = webId ?: ""))
        }
    }

    /**
     * If two properties in one call share an index, the later one wins.
     */
    fun addProperties(vararg properties: CustomProperty) {
        synchronized(customProperties) {
            properties.forEach { customProperties.append(it.index, it) }
        }
    }

    fun setPushState(
        enabled: Boolean,
        pushChannelId: String
    ) {
        // The channel state is read outside the lock, and the application field must already be
        // set by init.
        val channelState = NotificationManagerCompat.from(application).getNotificationChannelStatus(application, pushChannelId).toString()
        synchronized(customProperties) {
            customProperties.append(8, CustomProperty(index = 8, key = "push_enabled", value = enabled.toString()))
            customProperties.append(45, CustomProperty(
                index = 45,
                key = "push_channel_notif_state",
                value = channelState
            ))
        }
    }

    /*
    * Tasks
    * */

    private class EventAction(
        val eventCategory: String,
        val eventAction: String,
        val eventLabel: String,
        val value: String?,
        val context: ScreenContextSource?
    ) {
        /**
         * Used only to build debug messages for event hits.
         */
        override fun toString(): String {
            return "category:$eventCategory | action:$eventAction | label:$eventLabel | value:$value && trackedCtx:$context"
        }
    }

    /**
     * In debug mode no provider is called. Otherwise each tracker gets trackScreen with the event
     * name, and each exception is swallowed so one failing tracker does not stop the rest.
     */
    private class EventTask(private val event: String, private val trackers: List<Tracker>) {
        fun dispatch() {
            if (isDebugMode()) {
                trackers.forEach { provider ->
                    val message = "$provider: Track event -> event:$event"
                }
            } else {
                trackers.forEach { provider ->
                    try {
                        provider.trackScreen(event)
                    } catch (ignore: Throwable) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * Page hits go to each analytics provider's trackScreen, with failures swallowed per provider.
     */
    private class PageHitTask(private val trackedContext: ScreenContextSource, private val analyticsProviders: List<Analytics>) {
        fun dispatch() {
            if (isDebugMode()) {
                analyticsProviders.forEach { provider ->
                    val message = "$provider: Hit page -> tracketContext:$trackedContext"
                    // Runs once per provider, so the device properties are rebuilt for every
                    // provider in the list.
                    dispatchHit(provider, trackedContext)
                }
            } else {
                analyticsProviders.forEach { provider ->
                    try {
                        provider.trackScreen(trackedContext)
                    } catch (ignore: Throwable) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * Forwards all the action's fields to each provider's trackEvent, with failures swallowed per
     * provider.
     */
    private class EventHitTask(private val action: EventAction, private val analyticsProviders: List<Analytics>) {
        fun dispatch() {
            if (isDebugMode()) {
                analyticsProviders.forEach { provider ->
                    val message = "$provider: Hit event -> action:$action}"

                    // The action's context may be null; dispatchHit then skips campaign
                    // resolution.
                    dispatchHit(provider, action.context)
                }
            } else {
                analyticsProviders.forEach { provider ->
                    try {
                        provider.trackEvent(action.eventCategory, action.eventAction, action.eventLabel, action.value, action.context)
                    } catch (ignore: Throwable) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * Holds the activity only weakly. If it has been collected by dispatch time, no tracker is
     * called.
     */
    private class SessionTask(private val activity: WeakReference<Activity>, private val trackers: List<Tracker>) {
        fun dispatch() {
            if (isDebugMode()) {
                trackers.forEach { provider ->
                    val message = "$provider: Track session"
                }
            } else {
                activity.get()?.let {
                    trackers.forEach { provider ->
                        try {
                            provider.trackActivity(it)
                        } catch (ignore: Throwable) {
                            // Do nothing
                        }
                    }
                }
            }
            // The reference is cleared after dispatch in both modes, so the task cannot keep the
            // activity reachable.
            activity.clear()
        }
    }
}
