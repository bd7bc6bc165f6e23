/*
 * Supplies the channel list for the guide. It reads the stored guides from GuideDb and, only when
 * none are stored, fetches channels from the Prisma API, saves them and posts the result through
 * liveData. Callers go through requestChannels, which stores the custom guid that fetchData later
 * uses to choose between the default package and the full channel list.
 */
package elleria.section.prg_channels

import android.app.Application
import android.text.TextUtils
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.base.BaseViewModel
import elleria.library.databases.GuideDb
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.channel.ChannelLite

class ChannelListLoader(app: Application) : BaseViewModel<ArrayList<ChannelLite>>(app) {

    /**
     * Null or empty selects the default package; otherwise the full channel list is filtered and
     * ordered by this value.
     */
    private var customGuid: String? = null

    override fun getPayload(): String {
        return customGuid ?: ""
    }

    override fun fetchData(): Boolean {
        val guide = GuideDb(app)
        val list = guide.guides
        // Stored guides win: a non-empty cache is posted as it is, whatever customGuid holds.
        if (list.isEmpty()) {
            if (TextUtils.isEmpty(customGuid)) {
                val callPackage = app.get<APIPrismaService>().getPackage("default",
                        ChannelProjection.getProjectionName(app))
                val result = ApiErrorLogger.performRequestPrisma(app, callPackage)
                if (result.isSuccessful()) {
                    val defaultPackage = result.data!!
                    list.addAll(defaultPackage.channels)
                    if (TextUtils.isEmpty(customGuid)) {
                        ChannelLite.orderByCanalAsc(list, defaultPackage.id)
                    }
                }
            } else {
                val result = ApiErrorLogger.performRequestPrisma(app, app.get<APIPrismaService>().getAllChannels(ChannelLite.getProjection(app)))

                if (result.isSuccessful()) {
                    list.addAll(result.data)
                    ChannelLite.orderAndFilterByCustomGuid(list, customGuid)
                }
            }
            // Only a non-empty result is saved, so a failed request leaves the store empty and the
            // next call fetches again.
            if (!list.isEmpty()) {
                guide.saveGuides(list)
            }
        }
        liveData.postValue(list)
        return !list.isEmpty()
    }

    /**
     * reset clears currentPayload before load(); the returned liveData is the same one fetchData
     * posts to.
     */
    fun requestChannels(guid: String?, reset: Boolean = false): CacheLiveData {
        customGuid = guid
        if (reset) {
            this.currentPayload = null
        }
        load()
        return liveData
    }
}
