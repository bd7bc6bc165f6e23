/*
 * Loads the full channel list from the Prisma API for the custom guide. fetch hands back the
 * LiveData and starts load on the base class. fetchData runs the request through ApiErrorLogger,
 * posts the response whether it failed or not, and returns whether it succeeded.
 */
package elleria.section.custom_guide.v2.ui

import android.app.Application
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.channel.ChannelLite

class AllChannelsViewModel(
    application: Application
) : BaseViewModel<ApiResponse<ArrayList<ChannelLite>>>(application) {

    fun fetch() = liveData.also { load() }

    override fun getPayload(): String {
        return "allchannels"
    }

    override fun fetchData(): Boolean {
        val apiService: APIPrismaService = app.get()
        return ApiErrorLogger.performRequestPrisma(
            app,
            apiService.getAllChannels(ChannelLite.getProjection(app))
        ).also(liveData::postValue).isSuccessful
    }
}
