/*
 * Loads the programs broadcast on one channel within a time window. loadPrograms stores the
 * channel and the bounds, then starts the load. shouldLoad turns them into a request filter and
 * posts the API result, sorted by date when it succeeds. getPayload builds a key from the same
 * three values.
 */
package elleria.ui

import android.app.Application

import java.util.Date

import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite

import unnamed.API
import unnamed.ApiResult
import unnamed.ModelLiveData
import unnamed.UtilsDate

class ProgramLiteChannelViewModel(application: Application) : BaseViewModel<ApiResult<ArrayList<ProgramLite>>>(application) {

    private var sinceTime = 0L
    private var untilTime = 0L
    private var channelId = 0

    fun loadPrograms(sinceTime: Long, untilTime: Long, channelId: Int) : ModelLiveData {
        // The values are stored in fields, not passed on, because shouldLoad and getPayload read
        // them from there.
        this.sinceTime = sinceTime
        this.untilTime = untilTime
        this.channelId = channelId

        loadModel()
        return liveData
    }

    override fun getPayload(): String {
        // For example, channel 7 with bounds 3600 and 7200 gives "7.3600.7200".
        return "$channelId.$sinceTime.$untilTime"
    }

    override fun shouldLoad(): Boolean {
        val projection = ProgramLite.getProjection(app)
        val filter = HashMap<String, String>()
        filter["channels"] = channelId.toString()
        // The bounds are in seconds, so they are multiplied by 1000 for Date. The pattern writes Z
        // as a literal letter, not as a zone offset.
        val isSince = UtilsDate.getDateFormatted(Date(sinceTime * 1000L), "yyyy-MM-dd'T'HH:mm:ss'Z'")
        filter["since"] = isSince
        val isUntil = UtilsDate.getDateFormatted(Date(untilTime * 1000L), "yyyy-MM-dd'T'HH:mm:ss'Z'")
        filter["until"] = isUntil
        val callAllPrograms = app.apiManager.apiPrograms.getProgramsBroadcast(projection, filter)
        val responseAllPrograms = API.performProgramsRequest(app, callAllPrograms)
        if (responseAllPrograms.isSuccessful()) {
            // Only a successful result is sorted. A failed result is still posted below, so
            // observers see the error too.
            ProgramLite.orderByDateAsc(responseAllPrograms.data!!)
        }
        liveData.post(responseAllPrograms)
        return responseAllPrograms.success
    }
}
