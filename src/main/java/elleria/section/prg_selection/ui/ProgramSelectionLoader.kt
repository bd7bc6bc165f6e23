/*
 * Fetches the rated primetime programs for one date through the Prisma API and posts the response
 * to the view model's live data. requestPrograms stores a timestamp and an optional guid before
 * calling load(). fetchData reads both fields, builds the query, runs it, and reorders a
 * successful result: by channel when there is no guid, or with the guid-specific ordering when
 * there is one. The response is posted whether or not it succeeded, so observers must check it.
 */
package elleria.section.prg_selection.ui

import android.app.Application
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import tv.zenbetix.library.utils.DateFormats

class ProgramSelectionLoader(application: Application) : BaseViewModel<ApiResponse<ArrayList<ProgramLite>>>(application) {

    private var timestamp: Long = 0
    private var guid: String? = null

    override fun getPayload(): String {
        // A null guid becomes the text null: timestamp 5 with no guid gives "5.null", and with
        // guid "abc" it gives "5.abc".
        return timestamp.toString() + "." + guid
    }

    override fun fetchData(): Boolean {
        val projection = ProgramLite.getProjection(app)

        val params: MutableMap<String, String> = HashMap()
        params["date"] = DateFormats.formatDateUs(timestamp)
        params["aboveRating"] = "0.75"
        params["filters"] = "isInPrimetime"
        // A null or empty guid restricts the query to the default bouquet. With a guid, no bouquet
        // parameter is sent, and the list is passed to orderAndFilterByCustomGuid after it
        // arrives.
        if (guid.isNullOrEmpty()) {
            params["bouquets"] = "default"
        }

        val programsBroadcast = app.get<APIPrismaService>().getProgramsBroadcast(projection, params)
        val response = ApiErrorLogger.performRequestPrisma(app, programsBroadcast)

        // Only a successful response is reordered, and the return values of the ordering calls are
        // not kept.
        if (response.isSuccessful) {
            val programs = response.data
            if (guid.isNullOrEmpty()) {
                ProgramLite.orderByCanalAsc(programs, -2)
            } else {
                // guid was checked to be non-empty above, so the cast gets a String.
                ProgramLite.orderAndFilterByCustomGuid(programs, guid as String)
            }
        }

        liveData.postValue(response)
        return response.success
    }

    fun requestPrograms(timestamp: Long, guid: String?): CacheLiveData {
        this.timestamp = timestamp
        this.guid = guid
        // Both fields must be set before load(), since fetchData and getPayload read them.
        load()
        return liveData
    }

    companion object

}
