/*
 * Supplies the home screen's channel list: loadChannels stores the bouquet and starts the base
 * loading step, and shouldLoad picks a source, posts the list to liveData and reports whether
 * anything was found. The bouquet id is also the payload for each load.
 */
package elleria.section.home.channel

import android.app.Application
import android.text.TextUtils

import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.databases.GuideDb
import elleria.library.model.gson.channel.ChannelLite

import unnamed.API
import unnamed.AccountManager
import unnamed.ApiResult
import unnamed.EpgPackage
import unnamed.ModelLiveData

class HomeChannelViewModel(application: Application) : BaseViewModel<ArrayList<ChannelLite>>(application) {

    private var bouquetId: Int = 0

    fun loadChannels(bouquetId: Int): ModelLiveData<ArrayList<ChannelLite>> {
        this.bouquetId = bouquetId
        BaseViewModel.loadModel(this)
        return liveData
    }

    override fun shouldLoad(): Boolean {
        val channels = ArrayList<ChannelLite>()
        val customOrder: String = AccountManager.getCustomGuide(app)
        // A custom guide is used only when no positive bouquet is given; any positive id goes to
        // the package branch even if a custom guide exists.
        if (bouquetId <= 0 && !TextUtils.isEmpty(customOrder)) {

            // load all channel from db or network
            val dbGuide = GuideDb(app)
            val dbChannels = dbGuide.channels

            // The database acts as a cache: the network is asked only when the database holds no
            // channels, and the fetched list is ordered and filtered by the custom guide before it
            // is stored.
            if (dbChannels.isEmpty()) {
                val retrofitCall = App.getApiManager().getApiPrisma().getAllChannels(ChannelLite.getProjection(app))
                val loadResult = API.performRequestPrisma(app, retrofitCall)
                if (loadResult.isSuccessful()) {
                    channels.addAll(loadResult.getData())
                    ChannelLite.orderAndFilterByCustomGuid(channels, customOrder)
                }

                // A failed or empty result is not saved, so the next load with an empty database
                // asks the network again.
                if (channels.isNotEmpty()) {
                    dbGuide.saveChannels(channels)
                }
            } else {
                channels.addAll(dbChannels)
            }

        } else {

            // load the channels of the package and order them
            val target = if (bouquetId > 0) bouquetId.toString() else "default"

            val packageCall = App.getApiManager().getApiPrisma().getPackage(target, EpgPackage.getProjection(app))
            val packageResult: ApiResult<EpgPackage> = API.performRequestPrisma(app, packageCall)

            if (packageResult.isSuccessful()) {
                val wrapper: EpgPackage = packageResult.getData()
                wrapper.channels?.let { channels.addAll(it) }
                // The channels are sorted with the package's own id, not with the requested
                // target.
                ChannelLite.orderByCanalAsc(channels, wrapper.id)
            }
        }

        // The list is posted even when it is empty or the request failed; only the return value
        // tells the two cases apart.
        liveData.postModel(channels)
        return channels.isNotEmpty()
    }

    override fun getSimpleClassName(): String {
        return "channel home"
    }

    override fun getPayload(): String {
        return bouquetId.toString()
    }
}
