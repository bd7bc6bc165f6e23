/*
 * Fetches one day's primetime programs rated above the minimum rating. It orders them by the given
 * channel ids, or by canal within the default bouquet when none are given, then publishes the
 * whole ApiResponse. loadSelection stores the timestamp and channel ids used by the payload and
 * the request.
 */
package elleria.section.prg_selection.ui

import android.app.Application
import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import unnamed.API
import unnamed.ApiResponse
import unnamed.ModelLiveData
import unnamed.TimestampFormatter

class PrgSelectionListViewModel(application: Application) : BaseViewModel<ApiResponse<java.util.ArrayList<ProgramLite>>>(application) {
    private var timestamp: Long = 0
    private var channelIds: String? = null

    fun loadSelection(timestamp: Long, channelIds: String): ModelLiveData<ApiResponse<java.util.ArrayList<ProgramLite>>> {
        this.timestamp = timestamp
        this.channelIds = channelIds
        loadModel(this)
        return liveData
    }

    override fun getPayload(): String {
        return "$timestamp.$channelIds"
    }

    override fun shouldLoad(): Boolean {
        val projection = ProgramLite.getProjection(app)
        val params = HashMap<String, String>()
        // The date parameter comes from TimestampFormatter.formatDateUs applied to the stored
        // timestamp.
        params["date"] = TimestampFormatter.formatDateUs(timestamp)
        params["aboveRating"] = DEFAULT_MINIMUM_RATING
        params["filters"] = PRIMETIME
        if (channelIds.isNullOrEmpty()) {
            params["bouquets"] = "default"
        }
        val resp = App.getApiManager().apiPrisma.getProgramsBroadcast(projection, params)
        val result = API.performRequestPrisma(app, resp)
        if (result.isSuccessful()) {
            // Sorting happens in place on the response's list, so the published result carries the
            // ordered programs.
            val programs = result.data
            if (!channelIds.isNullOrEmpty()) {
                ProgramLite.orderAndFilterByCustomGuid(programs, channelIds as String)
            } else {
                ProgramLite.orderByCanalAsc(programs, -2)
            }
        }
        // The full response is published even on failure, so observers can read its success flag
        // themselves.
        liveData.update(result)
        return result.success
    }

    companion object {
        /**
         * Both values are sent as string query parameters, which is why the rating is kept as
         * text.
         */
        private const val DEFAULT_MINIMUM_RATING = "0.75"
        private const val PRIMETIME = "isInPrimetime"
    }
}
