/*
 * Describes one banner placement and turns it into the AdContext the ads library loads with.
 * buildConfig maps the fields onto that context and adds extra key-value params only for a set
 * in-feed position or keywords. Equality and hashing use a subset of the fields, and toString
 * rebuilds the context on every call.
 */
package elleria.library.ads

import tv.zenbetix.adsmanager.common.config.AdContext
import tv.zenbetix.adsmanager.common.config.AdContextSource

data class BannerConfiguration(
    val adAlias: String,
    val site: String? = null,
    val section: String? = null,
    val zone: String? = null,
    val format: String? = null,
    val sticky: Boolean = false,
    val contentId: String? = null,
    var infeedPosition: Int = -1,
    var keywords: String? = null,
    val adType: AdSize2? = null
) {
    /**
     * The list is created lazily, so with no position and no keywords the extra params stay null
     * rather than an empty array. With position 2 and keywords "a, b" it holds infeed_position=2,
     * then keywords=a, b.
     */
    fun buildConfig(): AdContextSource {
        var list: ArrayList<Pair<String, String>>? = null
        if (infeedPosition > -1) {
            list = ArrayList()
            list.add("infeed_position" to infeedPosition.toString())
        }
        // A local copy lets the nullable var be smart-cast.
        val keywords = keywords
        if (keywords != null) {
            if (list == null) {
                list = ArrayList()
            }
            list.add("keywords" to keywords)
        }
        val additionalParams = list?.toTypedArray()

        return AdContext(site, format, section, contentId, zone, sticky, additionalParams)
    }

    /**
     * @param keywords Keywords that allow to categorize the content displayed on the current page.
     *
     */
    fun setKeywords(vararg keywords: String) {
        this.keywords = keywords.joinToString(", ")
    }

    /**
     * keywords is not compared, so configurations that differ only in keywords are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as BannerConfiguration

        if (adAlias != other.adAlias) return false
        if (site != other.site) return false
        if (section != other.section) return false
        if (zone != other.zone) return false
        if (format != other.format) return false
        if (sticky != other.sticky) return false
        if (contentId != other.contentId) return false
        if (infeedPosition != other.infeedPosition) return false
        if (adType != other.adType) return false

        return true
    }

    /**
     * Hashes only fields that equals also compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = adAlias.hashCode()
        result = 31 * result + (site?.hashCode() ?: 0)
        result = 31 * result + infeedPosition
        result = 31 * result + (adType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ad Alias:$adAlias | adContext: ${buildConfig()}"
    }

    companion object
}
