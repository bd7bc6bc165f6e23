/*
 * Loads the broadcasts for one period of a day: either the current slot or one of two prime-time
 * slots. loadPrograms stores the period, date, format filter and bouquet or custom guide, then
 * starts loading through load2. shouldLoad turns these fields into query parameters, calls the
 * API, reorders a successful list in place and posts the whole ApiResult. The payload string joins
 * every field that changes the request.
 */
package elleria.section.home.program

import android.app.Application
import android.text.TextUtils

import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite

import unnamed.API
import unnamed.ApiResult
import unnamed.ModelLiveData
import unnamed.UtilsDate

class HomeProgramViewModel(application: Application) : BaseViewModel<ApiResult<ArrayList<ProgramLite>>>(application) {

    private var period: String? = null
    private var bouquetId: Int = 0
    private var formatTels: Int = 0

    private var customGuide: String? = null
    private var timestamp: Long = 0

    fun loadPrograms(id: Long,
                     guide: String?,
                     formatTels: Int,
                     period: String,
                     timestamp: Long,
                     bouquet: Int,
                     clearPayload: Boolean): ModelLiveData<ApiResult<ArrayList<ProgramLite>>> {
        this.period = period
        this.formatTels = formatTels
        this.timestamp = timestamp
        // A positive bouquet takes priority over a guide, and it clears any guide kept from an
        // earlier call.
        if (bouquet > 0) {
            bouquetId = bouquet
            customGuide = null
        } else if (!TextUtils.isEmpty(guide)) {
            customGuide = guide
            // -1: channels come from the custom guide
            bouquetId = -1
        } else {
            customGuide = null
            // -2: no bouquet, the default one is requested
            bouquetId = -2
        }
        // lastPayload is cleared only when clearPayload is true; otherwise the value left by the
        // previous load stays.
        if (clearPayload) {
            lastPayload = null
        }
        load2(id)
        return liveData
    }

    override fun getSimpleClassName(): String {
        return period.toString()
    }

    override fun getPayload(): String {
        // For example, prime1 with no guide, no format and timestamp 0 gives "prime1.-2.0.null.0".
        return "$period.$bouquetId.$formatTels.$customGuide.$timestamp"
    }

    override fun shouldLoad(): Boolean {
        val projection: String = ProgramLite.getProjection(getApplication())
        val params = HashMap<String, String>()
        // "encemoment" asks for what airs now and ignores timestamp; any other period sends the
        // date from timestamp, with slot 1 for prime1 and slot 2 for everything else.
        if (period == "encemoment") {
            params["date"] = "now"
        } else {
            val date: String = UtilsDate.formatDateUs(timestamp)
            params["date"] = date
            params["primetimeSlot"] = if (period == "prime1") "1" else "2"
        }
        // With a custom guide, no bouquets parameter is sent; -2 becomes "default" and other ids
        // are sent as they are.
        if (TextUtils.isEmpty(customGuide)) {
            params["bouquets"] = if (bouquetId == -2) "default" else bouquetId.toString()
        }
        // A format of 0 means no format filter is sent.
        if (formatTels != 0) {
            params["formattels"] = formatTels.toString()
        }

        val retrofitCall = App.getApiManager().getApiPrisma().getProgramsBroadcast(projection, params)
        val loadResult: ApiResult<ArrayList<ProgramLite>> = API.performRequestPrisma(app, retrofitCall)
        if (loadResult.isSuccessful()) {
            val broadcasts = loadResult.getData()
            // The list is reordered in place inside loadResult, so the posted result carries the
            // new order; a failed result is posted unchanged.
            if (!TextUtils.isEmpty(customGuide)) {
                ProgramLite.orderAndFilterByCustomGuid(broadcasts, customGuide!!)
            } else {
                ProgramLite.orderByCanalAsc(broadcasts, bouquetId)
            }
        }
        liveData.postModel(loadResult)

        return loadResult.success
    }

}
