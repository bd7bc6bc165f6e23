/*
 * Fetches the programs broadcast on a given date or right now and posts the API response to the
 * view model's live data. configure stores the query fields and starts a load; fetchData turns
 * those fields into request parameters, calls the programs API and, on success, sorts the list by
 * channel or filters it by the custom guid before posting.
 */
package elleria.section.home.program

import android.app.Application
import android.text.TextUtils
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiResponse
import elleria.library.api.ApiErrorLogger.performRequestPrisma
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import tv.zenbetix.library.utils.formatDateUs

/**
 * Loads the programs broadcast for a period, filtered by bouquet or custom guid.
 */
internal class ProgramLoader(application: Application) : BaseViewModel<ApiResponse<ArrayList<ProgramLite>>>(application) {

    private var period: String? = null

    private var format: Int = 0
    private var bouquet: Int = 0
    private var customGuid: String? = null
    private var timestamp: Long = 0

    override fun getLogTag(): String = period.toString()

    /**
     * Every query field is part of the key, so a change to any of them gives a different payload.
     */
    override fun getPayload() = "$period.$bouquet.$format.$customGuid.$timestamp"

    override fun fetchData(): Boolean {
        val projection = ProgramLite.getProjection(getApplication<Application>())
        val params = HashMap<String, String>()
        if (period == "encemoment") {
            params["date"] = "now"
        } else {
            val dateString = formatDateUs(timestamp)
            params["date"] = dateString
            // Any period other than "encemoment" or "prime1" asks for prime-time slot 2.
            val primetime = if (period == "prime1") 1 else 2
            params["primetimeSlot"] = primetime.toString()
        }
        // Bouquets are sent only without a custom guid; -2 becomes "default", a positive id is
        // sent as is.
        if (TextUtils.isEmpty(customGuid)) {
            params["bouquets"] = if (bouquet == -2) "default" else bouquet.toString()
        }
        if (format != 0) {
            params["formattels"] = format.toString()
        }
        val callPrograms = app.get<APIPrismaService>().getProgramsBroadcast(projection, params)
        val response = performRequestPrisma(app, callPrograms)
        // The response is posted whether it succeeded or not; only a successful list is sorted or
        // filtered first.
        if (response.isSuccessful) {
            val list = response.data
            if (!TextUtils.isEmpty(customGuid)) {
                ProgramLite.orderAndFilterByCustomGuid(list, customGuid!!)
            } else {
                ProgramLite.orderByCanalAsc(list, bouquet)
            }
        }
        liveData.postValue(response)

        return response.success
    }

    fun configure(delay: Long,
                  customGuid: String?, format: Int, period: String, timestamp: Long,
                  bouquet: Int, resetPayload: Boolean = false): BaseViewModel<ApiResponse<ArrayList<ProgramLite>>>.CacheLiveData {
        this.period = period
        this.format = format
        this.timestamp = timestamp
        // bouquet -1 means filtering by custom guid, -2 means the default bouquets
        if (bouquet > 0) {
            this.bouquet = bouquet
            this.customGuid = null
        } else if (!TextUtils.isEmpty(customGuid)) {
            this.customGuid = customGuid
            this.bouquet = -1
        } else {
            this.customGuid = null
            this.bouquet = -2
        }
        if (resetPayload) currentPayload = null
        load(delay)
        return liveData
    }
}
