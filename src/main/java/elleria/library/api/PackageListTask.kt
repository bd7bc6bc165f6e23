/*
 * Fetches the Prisma package list in the background and returns it sorted by selected in
 * descending order.
 */
package elleria.library.api

import android.app.Application
import android.content.Context
import org.koin.android.ext.android.getKoin
import elleria.AppConfig
import elleria.library.model.gson.ChannelProjection
import tv.zenbetix.library.base.BaseAsyncTask
import java.util.Comparator

open class PackageListTask @JvmOverloads constructor(context: Context, private val mWithoutChannels: Boolean = false) : BaseAsyncTask<Void, Void, ArrayList<ChannelProjection>>() {

    private var mContext: Context

    init {
        mContext = context.applicationContext
    }

    override fun doInBackground(vararg params: Void): ArrayList<ChannelProjection> {
        val service = (mContext.applicationContext as Application).getKoin().get<APIPrismaService>()
        // mWithoutChannels picks the simple projection name instead of the full one.
        val projection = if (mWithoutChannels) ChannelProjection.getProjectionSimpleName(mContext)else ChannelProjection.getProjectionName(mContext)
        // The configured package IDs are sent as one comma-separated string; for example, [3, 7]
        // becomes "3, 7".
        val call = service.getPackageList(projection, AppConfig.PACKAGELIST_IDS.joinToString())
        val result = ApiErrorLogger.performRequestPrisma(mContext, call)
        var channels: ArrayList<ChannelProjection> = ArrayList()
        // A failed request yields an empty list rather than an error.
        if (result.isSuccessful) {
            channels = ArrayList(result.getResult().sortedWith(PackageComparator()))
        }
        return channels
    }

    private class PackageComparator : Comparator<ChannelProjection> {
        override fun compare(lhs: ChannelProjection, rhs: ChannelProjection): Int {
            // The arguments are swapped, so higher selected values sort first. sortedWith is
            // stable, so equal entries keep the server order.
            return compareValues(rhs.selected, lhs.selected)
        }
    }
}
