/*
 * Application base class whose onCreate starts Koin, registers sections, configures Crashlytics,
 * publishes dynamic shortcuts and schedules a periodic clean-up worker, in that order. Subclasses
 * supply the shortcuts, the extra modules and the section registry. Memory callbacks and activity
 * resumes share the inBackground flag. A trim at UI_HIDDEN level or higher marks the app as
 * backgrounded and clears the object, logo and image caches once. The next resumed activity resets
 * the flag, so the following trim clears the caches again.
 */
package elleria

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CommonUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import elleria.di.modules.FactoryModule
import elleria.di.modules.HttpClientModule
import elleria.di.modules.ManagersModule
import elleria.di.modules.UrlModule
import elleria.di.modules.analyticsModule
import elleria.di.modules.apiModule
import elleria.di.modules.appModule
import elleria.di.modules.bookmarksModule
import elleria.images.ImageLoader
import elleria.library.api.ApiErrorLogger
import elleria.library.manager.LogoDrawables
import elleria.library.manager.NavigationManager
import elleria.library.manager.ObjectCache
import elleria.worker.PeriodicAutoCleanWorker

/**
 * Base [Application]: starts dependency injection, registers the sections and the dynamic
 * shortcuts, and clears caches under memory pressure.
 * Child classes provide the app specific shortcuts, modules and sections.
 */
abstract class BaseApplication : Application(), androidx.work.Configuration.Provider {

    /**
     * True from a trim at UI_HIDDEN level or above until an activity resumes; it stops the caches
     * being cleared repeatedly during one stay in the background.
     */
    private var inBackground = false

    /**
     * WorkManager reads this provider for its configuration; only warnings and more severe
     * messages are logged.
     */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration {
        return androidx.work.Configuration.Builder().setMinimumLoggingLevel(Log.WARN).build()
    }

    /**
     * Sets the dynamic shortcuts when none are registered yet.
     */
    fun updateShortcuts() {
        // Dynamic shortcuts need API 25 (N_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            getSystemService(ShortcutManager::class.java)?.let {
                val hasDynamicShortcuts = it.dynamicShortcuts.isNotEmpty()

                // Existing shortcuts are left as they are, so later changes in getShortcuts, such
                // as a new login state, are not applied while any dynamic shortcut is registered.
                if (!hasDynamicShortcuts) {
                    val list = getShortcuts()
                    if (!hasDynamicShortcuts) {
                        it.setDynamicShortcuts(list)
                    } else {
                        it.updateShortcuts(list)
                    }
                }
            }
        }
    }

    abstract fun getShortcuts(): List<ShortcutInfo>

    abstract fun getKoinModules(): List<Module>

    abstract fun getSectionRegistry(): elleria.SectionRegistry

    abstract fun registerSections()

    override fun onCreate() {
        super.onCreate()

        // Subclass modules come last in the list, after the shared modules.
        startKoin {
            androidContext(this@BaseApplication)
            modules(
                ManagersModule.module + analyticsModule +
                        HttpClientModule.module +
                        UrlModule.module +
                        apiModule + bookmarksModule + appModule +
                        FactoryModule.module +
                        getKoinModules()
            )
        }

        // Runs after Koin has started, so section handlers are created with the container
        // available.
        registerSections()

        // Crash collection is turned off on emulators.
        FirebaseCrashlytics.getInstance()
            .setCrashlyticsCollectionEnabled(!CommonUtils.isEmulator(applicationContext))

        updateShortcuts()

        PeriodicAutoCleanWorker.scheduleWork(applicationContext)

        // Application also passes trim events to the overrides at the bottom; the inBackground
        // check in setBackground turns the duplicate trim into a no-op.
        registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onLowMemory() {
                clearCaches()
            }


            override fun onTrimMemory(level: Int) {
                handleTrimLevel(level)
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
                // Ignored
            }
        })

        // Intercept onActivityCreated and onActivityResumed
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // When NavigationManager reports no navigation, each newly created activity
                // triggers a redirect to login using the URL from ApiErrorLogger.
                if (!NavigationManager.hasNavigation()) {
                    NavigationManager.redirectToLogin(applicationContext, ApiErrorLogger.getRedirectUrl())
                }
            }


            override fun onActivityResumed(activity: Activity) {
                // Resuming any activity marks the app as foreground again, so the next trim can
                // clear the caches.
                setBackground(false)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // Ignored
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Ignored
            }

            override fun onActivityPaused(activity: Activity) {
                // Ignored
            }

            override fun onActivityStopped(activity: Activity) {
                // Ignored
            }

            override fun onActivityStarted(activity: Activity) {
                // Ignored
            }
        })
    }

    /**
     * Acts only on a change of state, and only the change into background clears caches; for
     * example, trim UI_HIDDEN sets true and clears, a second trim does nothing, a resume sets
     * false, and the next trim clears again.
     */
    protected open fun setBackground(background: Boolean) {
        if (inBackground != background) {
            inBackground = background
            if (background) {
                clearCaches()
            }
        }
    }

    private fun handleTrimLevel(level: Int) {
        // UI_HIDDEN and all higher trim levels count as backgrounded; lower running-state levels
        // are ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            setBackground(true)
        }
    }

    private fun clearCaches() {
        ObjectCache.clear()
        LogoDrawables.clear()
        ImageLoader.clearCache()
        // Asks for a collection only after the cached references have been dropped.
        System.gc()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        clearCaches()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        handleTrimLevel(level)
    }
}
