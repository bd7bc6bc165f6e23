package elleria

/**
 * Request codes of the activities the sections start for a result. The guide screens report
 * their change by broadcast, so the code only tells the request apart.
 */
object RequestCodes {
    const val REQUEST_GUIDETV = 1
}
