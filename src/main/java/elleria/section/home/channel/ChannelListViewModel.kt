/*
 * Fetches the channel list for the home grid and posts it to the LiveData from BaseViewModel.
 * loadChannels records the package id, reads the custom guide setting for id -1, then calls load
 * and returns the LiveData. fetchData takes one of two sources: a custom guide cached in GuideDb,
 * or a channel package requested from APIPrismaService.
 */
package elleria.section.home.channel

import android.app.Application
import android.text.TextUtils
import java.util.ArrayList
import org.koin.android.ext.android.getKoin
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger.performRequestPrisma
import elleria.library.base.BaseViewModel
import elleria.library.databases.GuideDb
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.channel.ChannelLite

class ChannelListViewModel(application: Application) : BaseViewModel<ArrayList<ChannelLite>>(application) {

    private var packageId = 0
    private var customGuid = ""


    /**
     * Joins the package id and the guide setting, so package 12 with an empty guide gives "12-".
     */
    override fun getPayload() = "$packageId-$customGuid"

    override fun getLogTag() = "channel home"

    override fun fetchData(): Boolean {

        val channels = ArrayList<ChannelLite>()

        // Check settings
        val setting = SettingsManager.getShared().getSetting(app, "tvguideElleria")
        // The custom guide path is taken only for ids of 0 or below with a non-empty
        // tvguideElleria setting.
        if (packageId <= 0 && !TextUtils.isEmpty(setting)) {

            val guideDb = GuideDb(app)
            val cached = guideDb.guides
            // An empty cache triggers a fetch of all channels, which are then ordered and filtered
            // by the setting; only a non-empty result is saved.
            if (cached.isEmpty()) {

                val dResult = performRequestPrisma(app, app.getKoin().get<APIPrismaService>().getAllChannels(ChannelLite.getProjection(app)))
                if (dResult.isSuccess) {

                    val guide = dResult.data
                    channels.addAll(guide)

                    ChannelLite.orderAndFilterByCustomGuid(channels, setting)

                }
                if (channels.isNotEmpty()) {
                    guideDb.saveGuides(channels)
                }
            } else {
                channels.addAll(cached)
            }

        } else {

            // Any id of 0 or below requests the "default" package.
            val channelId = if (packageId > 0) packageId.toString() else "default"
            val packageResult = performRequestPrisma(app, app.getKoin().get<APIPrismaService>().getPackage(channelId,
                    ChannelProjection.getProjectionName(app)))

            if (packageResult.isSuccess) {
                val groupsPackage = packageResult.data

                if (null != groupsPackage.channels) {
                    channels.addAll(groupsPackage.channels!!)
                }
                ChannelLite.orderByCanalAsc(channels, groupsPackage.id)

            }

        }

        // The list is posted even when it is empty; the return value reports whether it has items.
        liveData.postValue(channels)

        // Check data
        return channels.isNotEmpty()

    }

    fun loadChannels(packageId: Int): BaseViewModel<ArrayList<ChannelLite>>.CacheLiveData {

        this.packageId = packageId

        if (packageId == -1) {

            customGuid = "${SettingsManager.getShared().getSetting(app, "tvguideElleria")}"

        }

        this.load()

        return liveData

    }

}
