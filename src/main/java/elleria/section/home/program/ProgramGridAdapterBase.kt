/*
 * Computes the ad placement numbers that the AdInsertingAdapter base reads. They are chosen from
 * tablet status, smallest screen width and, for the first position only, the grid style.
 */
package elleria.section.home.program

import android.content.Context
import com.telsanex.kotlin.extensions.isTablet
import elleria.library.base.AdInsertingAdapter
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.manager.SettingsManager

abstract class ProgramGridAdapterBase(
    typesViewHolder: Array<ItemType<*, *>>,
    appContext: Context,
    tvGridStyle: SettingsManager.Style
) : AdInsertingAdapter(appContext, *typesViewHolder) {
    /**
     * Example: a phone with smallestScreenWidthDp 360 gets 5 in DEFAULT style and 8 in LIGHT
     * style; tablets get 7 in any style.
     */
    private val columnCount = if (appContext.isTablet()) {
        7
    } else {
        val configuration = appContext.resources.configuration
        if (configuration.smallestScreenWidthDp <= 360) {
            if (tvGridStyle == SettingsManager.Style.LIGHT) 8 else 5
        } else {
            if (tvGridStyle == SettingsManager.Style.LIGHT) 9 else 8
        }
    }

    /**
     * Returned as the ad interval; unlike columnCount, it does not depend on the grid style.
     */
    private val compactColumnCount = if (appContext.isTablet()) {
        10
    } else {
        val configuration = appContext.resources.configuration
        if (configuration.smallestScreenWidthDp <= 360) {
            7
        } else {
            9
        }
    }

    override fun getFirstAdPosition() = columnCount

    override fun getAdInterval() = compactColumnCount
}
