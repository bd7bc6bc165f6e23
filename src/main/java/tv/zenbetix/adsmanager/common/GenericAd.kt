/*
 * Base class for ads that follow an Android lifecycle. Subclasses supply onLoad, onRelease,
 * onPause and onResume, and this class calls them from observed lifecycle events and from reload
 * and destroy. reload registers the ad as an observer after loading; destroy unregisters it and
 * clears the listener, handler and ad context.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import tv.zenbetix.adsmanager.common.config.AdContextSource

/**
 * Generic ad. Every type of ad should inherit of this class.
 */
abstract class GenericAd(context : Context, lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    private var adListener : AdListener? = null
    /** Property form of [getListener]/[setListener], which subclasses override. */
    var listener : AdListener?
        @JvmName("listenerProperty") get() = getListener()
        /**
         * JvmName keeps the property accessors from clashing on the JVM with the explicit
         * getListener and setListener, and routing through those methods lets subclass overrides
         * apply.
         */
        @JvmName("listenerProperty") set(value) = setListener(value)
    private var lifecycle : Lifecycle? = lifecycleOwner.lifecycle
    private var handler : AdHandler? = null
    private var adContext : AdContextSource? = null
    private var preload = false
    private var resumed = false
    private var position : Int = -1

    val context: Context = context

    open fun getListener(): AdListener? = adListener

    open fun setListener(listener: AdListener?) {
        adListener = listener
    }

    fun getLifecycle(): Lifecycle? {
        return lifecycle
    }
    protected fun getAdContext() : AdContextSource? {
        return adContext
    }

    abstract fun onLoad()
    abstract fun onRelease()
    abstract fun onPause()
    abstract fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        // The resumed flag lets only the first of repeated pause or resume calls reach the
        // subclass: a second resume in a row, or a pause before any resume, does nothing.
        if (resumed) {
            resumed = false
            onPause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (resumed.not()) {
            resumed = true
            onResume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // onRelease runs first, while the listener, handler and adContext are still set.
        onRelease()
        listener = null
        handler = null
        adContext = null
        lifecycle?.removeObserver(this)
        // With lifecycle null, a later reload still calls onLoad but registers no observer.
        lifecycle = null
    }

    fun reload() {
        // Removing before onLoad and adding after means no lifecycle callback reaches this ad
        // during onLoad. On addObserver, the androidx registry replays events up to the owner's
        // current state, so a resumed owner triggers resume right away.
        lifecycle?.removeObserver(this)
        onLoad()
        lifecycle?.addObserver(this)
    }

    open fun setPreload(preload : Boolean) : GenericAd {
        this.preload = preload
        return this
    }

    open fun setHandler(handler : AdHandler) : GenericAd {
        this.handler = handler
        return this
    }

    open fun setAdContext(adContext : AdContextSource) : GenericAd {
        this.adContext = adContext
        return this
    }

    open fun setPosition(position : Int) : GenericAd {
        this.position = position
        return this
    }

    interface AdListener {
        fun onAdLoaded(view : View? = null)
        fun onAdFailed(error : String?)
    }

    interface AdHandler {}
}
