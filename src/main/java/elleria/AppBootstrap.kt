package elleria

/**
 * Start-up state read by the navigation loader and the widgets. The app starts in full in
 * Application.onCreate (Koin, sections), which runs before any activity, service or widget of
 * the process, so nothing is left to start later.
 */
object AppBootstrap {

    /** Extra logging of the start chain; off in this build. */
    @JvmStatic
    fun isDebug(): Boolean = false

    /**
     * True when the navigation needs no fetch at start. The remote menu is read on each start
     * after the bundled one, so this stays false.
     */
    @JvmStatic
    fun isReady(): Boolean = false

    /** Widgets refresh only on their schedule, not on each update of the host. */
    @JvmStatic
    fun isRefreshNeeded(): Boolean = false

    /** Entry of the widget service: the application has already started everything it needs. */
    @JvmStatic
    fun ensureInitialized() {
    }
}
