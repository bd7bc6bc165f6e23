package elleria.library.manager

import android.content.Context

/**
 * The package (bouquet) whose channel numbers the screens show: the provider the user chose in
 * the settings.
 */
object ChannelPackageManager {

    @JvmStatic
    fun getPackageId(context: Context): Int = SettingsManager.getShared().getProviderId(context)
}
