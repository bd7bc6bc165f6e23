/*
 * Holds nullable Long values per screen and device, each defaulting to 0 rather than null.
 */
package elleria.library.model

import androidx.annotation.Keep

@Keep
data class AdsSelvalorConfiguration(
    val home_bottom_mobile: Long? = 0,
    val program_mobile: Long? = 0,
    val program_tablet: Long? = 0,
    val news_mobile: Long? = 0,
    val news_tablet: Long? = 0
)
