/*
 * Loads the packages listed in AppConfig.packageIds from the Prisma API. fetch returns the
 * LiveData and starts the load. fetchData posts the response, failed or not, and reports success.
 */
package elleria.section.custom_guide.v2.ui

import android.app.Application
import org.koin.android.ext.android.get
import elleria.AppConfig
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.ChannelProjection

class PackageListViewModel(
    application: Application
) : BaseViewModel<ApiResponse<ArrayList<ChannelProjection>>>(application) {

    fun fetch() = liveData.also { load() }

    override fun getPayload(): String {
        return "PackageListViewModel"
    }

    override fun fetchData(): Boolean {
        val api: APIPrismaService = app.get()

        return ApiErrorLogger.performRequestPrisma(
                app,
                api.getPackageList(ChannelProjection.getProjectionName(app), AppConfig.packageIds.joinToString())
        ).also(liveData::postValue).isSuccessful
    }
}
