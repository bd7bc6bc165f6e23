/*
 * Fetches, off the main thread, the channel packages whose ids are in AppConfig.PACKAGELIST_IDS
 * for the current projection. On success the packages are reordered by PackageOrderComparator; a
 * failed response is returned unchanged.
 */
package elleria.section.custom_guide.v1.tablet

import android.content.Context
import org.koin.android.ext.android.getKoin
import elleria.App
import elleria.AppConfig
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiResponse
import elleria.library.api.ApiErrorLogger
import elleria.library.model.gson.ChannelProjection
import tv.zenbetix.library.base.BaseLoader

/**
 * A null context throws NullPointerException at construction.
 */
class PackageListLoader(context: Context?) : BaseLoader<ApiResponse<ArrayList<ChannelProjection>>>(context!!) {

    override fun loadInBackground(): ApiResponse<ArrayList<ChannelProjection>> {
        val appContext = context.applicationContext as App

        val api = appContext.getKoin().get<APIPrismaService>()
        val projectionName = ChannelProjection.getProjectionName(context)

        val packageIds: IntArray = AppConfig.PACKAGELIST_IDS
        // joinToString uses ", " as its separator, so ids 3 and 8 are sent as "3, 8".
        val call = api.getPackageList(projectionName, packageIds.joinToString())
        val response = ApiErrorLogger.performRequestPrisma(context, call)
        if (response.isSuccess) {
            response.data = ArrayList<ChannelProjection>(response.result.sortedWith(PackageOrderComparator<Any?>()))
        }
        return response
    }
}
