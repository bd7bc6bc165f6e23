package elleria.annotations

/**
 * Marks debug-only members (logging) that a release build may strip; it changes nothing at run
 * time.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class RemovableInRelease
