package tv.zenbetix.adsmanager.consent

/**
 * User info consent status
 */
enum class ConsentStatus {
    /**
     * UNKNOWN is its own state, so an unanswered request is not counted as DECLINED.
     */
    UNKNOWN,
    GRANTED,
    DECLINED
}
