/*
 * Read access to an ad's content URL and extra key/value pairs.
 */
package tv.zenbetix.adsmanager.common.config

interface AdContextSource {
    fun getContentUrl(): String?
    fun getOtherContext(): Array<Pair<String, String>>?
}
