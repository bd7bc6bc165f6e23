/*
 * Loads data of type T for a payload string, serving it from ObjectCache under "<log
 * tag>-<payload>" or else running fetchData on an IO coroutine and caching what liveData then
 * holds. A finished fetch stores the interval given to load. CacheLiveData runs a periodic reload
 * timer only while observed, and reloads on return once the interval has passed.
 */
package elleria.library.base

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import elleria.App
import elleria.annotations.RemovableInRelease
import elleria.library.manager.ObjectCache

abstract class BaseViewModel<T>(app: Application) : AndroidViewModel(app) {

    companion object

    private var refreshInterval: Long? = null
    private var refreshTimer: Timer? = null
    /**
     * Only cancelLoad resets this to null, and load launches a fetch only while it is null.
     */
    private var loadJob: Job? = null
    /**
     * Cleared by cancelLoad and by a failed fetch, so the same payload then fetches again.
     */
    protected var currentPayload: String? = null
    protected val liveData = CacheLiveData()
    protected val app = app as App
    private val mainHandler = Handler(Looper.getMainLooper())

    var loading: Boolean = false

    inner class CacheLiveData : MutableLiveData<T>() {

        private var lastActiveTime: Long? = null

        // Becomes active: resume auto refresh and reload if the data went stale meanwhile.
        override fun onActive() {
            super.onActive()
            log("onActive()")
            startAutoRefresh()

            val interval = refreshInterval
            val lastActive = lastActiveTime

            if (interval != null && lastActive != null) {
                val elapsed = System.currentTimeMillis() - lastActive
                // Example: with an interval of 60000 ms, going inactive at 0 and active again at
                // 90000 gives 90000 > 60000, so a reload is posted.
                if (elapsed > interval) {
                    mainHandler.post { reload() }
                }
            }
        }

        // Becomes inactive: remember when and stop auto refresh.
        override fun onInactive() {
            super.onInactive()
            refreshInterval?.let {
                lastActiveTime = System.currentTimeMillis()
            }
            log("onInactive()")
            stopAutoRefresh()
        }
    }

    val isLoading: Boolean
        get() = loading

    abstract fun getPayload(): String

    protected open fun isCacheEnabled() = true

    protected open fun getLogTag(): String {
        return javaClass.simpleName
    }

    protected abstract fun fetchData(): Boolean

    protected fun load(interval: Long? = null) {
        val payload = getPayload()
        val key = "${getLogTag()}-$payload"

        // Example key: tag Feed and payload 7 give Feed-7; a hit skips fetching and leaves the job
        // and timer as they are.
        val cached = if (isCacheEnabled()) ObjectCache.get<T>(key) else null
        if (cached != null) {
            log("load() cache finded: $key")
            liveData.setValue(cached)
            return
        }

        // A running job for another payload is dropped and its data cleared, so observers never
        // see it under the new payload.
        if (loadJob != null && payload != currentPayload) {
            cancelLoad()
            liveData.setValue(null)
        }

        if (liveData.value != null) {
            // Same payload with data present: re-emit the value instead of fetching.
            if (payload == currentPayload) {
                log("load() via work() skipped, same payload: ${getPayload()}")
                liveData.setValue(liveData.value)
                return
            }
            liveData.setValue(null)
        }

        log("load() called: payload: $payload")
        currentPayload = payload

        if (loadJob == null) {
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                loading = true
                log("work() started")

                // Only a success flag comes back; what gets cached is whatever liveData holds
                // afterwards.
                val result = fetchData()
                // A cancelled fetch leaves all state to the request that replaced it.
                if (!isActive) return@launch
                if (!result) currentPayload = null

                log("work() ended")

                if (isCacheEnabled() && currentPayload != null && liveData.value != null) {
                    ObjectCache.put(key, liveData.value as Any)
                }

                loading = false
                // The interval takes effect only after a fetch, and the timer starts only if
                // observers are active; otherwise onActive starts it later.
                refreshInterval = interval
                mainHandler.post { if (liveData.hasActiveObservers()) startAutoRefresh() }
            }
        }
    }

    private fun startAutoRefresh() {
        if (refreshTimer != null) return

        refreshInterval?.let {
            refreshTimer = Timer().apply {
                val period = it
                // The first run comes after one interval, then one every interval; the task runs
                // on the Timer thread, so reload is posted to the main thread.
                scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        mainHandler.post {
                            log("autorefresh called")
                            reload()
                        }
                    }
                }, it, period)
            }
        }
    }

    private fun stopAutoRefresh() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    private fun cancelLoad() {
        loadJob?.takeIf { it.isActive }?.cancel()
        loadJob = null
        currentPayload = null
    }

    override fun onCleared() {
        super.onCleared()
        cancelLoad()
        stopAutoRefresh()
    }

    protected fun reload() {
        // After cancelLoad, currentPayload is null, so load clears any present value and fetches
        // anew unless the cache has the key.
        cancelLoad()
        load(refreshInterval)
    }

    protected fun clearCache() {
        // Removes only the entry for the current payload.
        val payload = getPayload()
        val key = "${getLogTag()}-$payload"
        ObjectCache.remove(key)
    }

    @RemovableInRelease
    fun log(message: String) {
        val text = "${getLogTag()} - $message"
    }
}
