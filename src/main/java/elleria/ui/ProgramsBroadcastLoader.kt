/*
 * Loads a channel's programs for a time window. loadPrograms stores the channel and the bounds,
 * then calls load. fetchData requests the broadcast programs in that window, sorts them by date
 * ascending on success and posts the response.
 */
package elleria.ui

import android.app.Application
import android.text.format.DateUtils
import java.util.Date
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiResponse
import elleria.library.api.ApiErrorLogger.performRequestPrisma
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils.formatDateUtc

class ProgramsBroadcastLoader(application: Application) :
    BaseViewModel<ApiResponse<ArrayList<ProgramLite>>>(application) {

    private var timeBegin: Long = 0L
    private var timeEnd: Long = 0L
    private var channelId: Int = 0

    override fun getPayload(): String {
        // Combines all three request inputs; for example, channel 5 from 3600 to 7200 gives
        // "5.3600.7200".
        return "$channelId.$timeBegin.$timeEnd"
    }

    override fun fetchData(): Boolean {
        val projection = ProgramLite.getProjection(app)

        val options = HashMap<String, String>().apply {
            put("channels", channelId.toString())
            // Bounds are in seconds and are sent as UTC timestamps; for example, 3600 becomes
            // "1970-01-01T01:00:00Z".
            put("since", formatDateUtc(Date(timeBegin * DateUtils.SECOND_IN_MILLIS), "yyyy-MM-dd'T'HH:mm:ss'Z'"))
            put("until", formatDateUtc(Date(timeEnd * DateUtils.SECOND_IN_MILLIS), "yyyy-MM-dd'T'HH:mm:ss'Z'"))
        }

        val getBroadcast = app.get<APIPrismaService>().getProgramsBroadcast(projection, options)

        val apiResponse = performRequestPrisma(app, getBroadcast).apply {
            takeIf { it.isSuccessful() }?.let {
                ProgramLite.orderByDateAsc(it.data!!)
            }
            // The response is posted whether or not the request succeeded, and the return value
            // reports success.
            liveData.postValue(this)
        }

        return apiResponse.success
    }

    fun loadPrograms(
        timeBegin: Long,
        timeEnd: Long,
        chaineId: Int
    ): CacheLiveData {
        this.timeBegin = timeBegin
        this.timeEnd = timeEnd
        channelId = chaineId
        load()
        return liveData
    }

}
