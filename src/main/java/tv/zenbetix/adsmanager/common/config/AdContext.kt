/*
 * Read-only holder of an ad's id, path, title, section, content URL, a flag and extra key/value
 * pairs. The init block copies each constructor argument into its field. The content URL and the
 * extra pairs are reached only through the AdContextSource getters.
 */
package tv.zenbetix.adsmanager.common.config

import java.util.Arrays

open class AdContext(
    adId: String?,
    adPath: String?,
    adTitle: String?,
    adSection: String?,
    adContentUrl: String?,
    adTypeHP: Boolean,
    adOtherContext: Array<Pair<String, String>>?
) : AdContextSource {
    val adId: String?
    val adPath: String?
    val adTitle: String?
    val adSection: String?
    private val adContentUrl: String?
    val adTypeHP: Boolean
    private val adOtherContext: Array<Pair<String, String>>?
    override fun getContentUrl(): String? {
        return adContentUrl
    }

    override fun getOtherContext(): Array<Pair<String, String>>? {
        return adOtherContext
    }

    /**
     * Arrays.toString prints the pairs themselves, or "null" when the array is null, not the
     * array's identity.
     */
    override fun toString(): String {
        return ("AdContext: {adId=" + adId + ", adPath=" + adPath + ", adTitle=" + adTitle
                + ", adSection=" + adSection
                + ", adContentUrl=" + getContentUrl() + ", adTypeHP=" + adTypeHP
                + ", adsManagerOtherContext=" + Arrays.toString(getOtherContext()) + '}')
    }

    init {
        this.adId = adId
        this.adPath = adPath
        this.adTitle = adTitle
        this.adSection = adSection
        this.adContentUrl = adContentUrl
        this.adTypeHP = adTypeHP
        this.adOtherContext = adOtherContext
    }
}
