/*
 * Builds the channel list, reading it from the local GuideDb and calling the API only when that
 * table is empty. loadChannels stores customGuid, which serves as the payload and picks the fetch:
 * the default package when it is empty, or all channels filtered by that guid otherwise. A
 * non-empty database list is used as it is, whatever customGuid holds. shouldLoad publishes
 * whatever list results and reports whether it holds any channel.
 */
package elleria.section.prg_channels

import android.app.Application
import android.text.TextUtils
import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.databases.GuideDb
import elleria.library.model.gson.channel.ChannelLite
import unnamed.API
import unnamed.ApiCall
import unnamed.ApiResponse
import unnamed.ChannelPackage
import unnamed.ModelLiveData

class PrgChannelsHomeViewModel(application: Application) : BaseViewModel<java.util.ArrayList<ChannelLite>>(application) {
    private var customGuid: String? = null

    override fun getPayload(): String {
        return customGuid ?: ""
    }

    fun loadChannels(customGuid: String?, force: Boolean): ModelLiveData<java.util.ArrayList<ChannelLite>> {
        this.customGuid = customGuid
        // Clearing lastPayload happens before loadModel, so a forced call does not reuse the
        // previously recorded payload.
        if (force) lastPayload = null
        loadModel(this)
        return liveData
    }

    override fun shouldLoad(): Boolean {
        // Check local DB
        val db = GuideDb(app)
        val channels = db.channels
        if (channels.isEmpty()) {
            if (TextUtils.isEmpty(customGuid)) {
                val resp: ApiCall<ApiResponse<ChannelPackage>> =
                        App.getApiManager().apiPrisma.getPackage("default", ChannelPackage.getProjection(app))
                val result = API.performRequestPrisma(app, resp)
                if (result.isSuccessful()) {
                    val pkg = result.data
                    // The !! throws if a successful response carries no data.
                    channels.addAll(pkg!!.channels)
                    if (TextUtils.isEmpty(customGuid)) {
                        ChannelLite.orderByCanalAsc(channels, pkg.guidId)
                    }
                }
            } else {
                // A custom guid fetches every channel, then keeps and orders only those matching
                // that guid.
                val resp: ApiCall<ApiResponse<java.util.ArrayList<ChannelLite>>> =
                        App.getApiManager().apiPrisma.getAllChannels(ChannelLite.getProjection(app))
                val result = API.performRequestPrisma(app, resp)
                if (result.isSuccessful()) {
                    channels.addAll(result.data)
                    // The ?: "" only satisfies the type, since this branch runs only when
                    // customGuid is non-empty.
                    ChannelLite.orderAndFilterByCustomGuid(channels, customGuid ?: "")
                }
            }
            // Populate local DB
            if (!channels.isEmpty()) {
                // Only non-empty results are stored, so an empty or failed fetch leaves the table
                // empty and the next load asks the API again.
                db.insertChannels(channels)
            }
        }
        // The list is published even when empty, and the false return then signals that nothing
        // was loaded.
        liveData.update(channels)
        return channels.isNotEmpty()
    }
}
