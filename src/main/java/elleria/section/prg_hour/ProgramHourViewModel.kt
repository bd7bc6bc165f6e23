/*
 * Loads the programs broadcast between two times and turns them into one flat list for the hour
 * screen. fetchPrograms stores the range and the optional custom guid, then triggers reload.
 * fetchData builds the query, calls the service, groups programs by channel, orders the channels,
 * and posts each channel followed by its own programs. On failure it posts null instead.
 */
package elleria.section.prg_hour

import android.app.Application
import androidx.collection.ArrayMap
import java.util.Date
import org.koin.android.ext.android.get
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils

class ProgramHourViewModel(application: Application) : BaseViewModel<ArrayList<Any>>(application) {

    private var timeBegin: Long = 0
    private var timeEnd: Long = 0
    private var customGuid: String? = null

    /**
     * Joins the three request parameters; begin 3600, end 10800 and no guid give
     * "3600.10800.null".
     */
    override fun getPayload(): String = "$timeBegin.$timeEnd.$customGuid"

    override fun fetchData(): Boolean {
        val endpointService: APIPrismaService = app.get()

        val fields = ProgramLite.getProjection(app)
        val query = HashMap<String, String>()
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'"

        // Times are kept in seconds and sent as UTC text with a literal Z suffix.
        query["since"] = DateUtils.formatDateUtc(Date((timeBegin * 1000)), dateFormat)
        query["until"] = DateUtils.formatDateUtc(Date((timeEnd * 1000)), dateFormat)
        // The default bouquet is requested only when no custom guid is set; otherwise the guid
        // steps below shape the result.
        if (customGuid.isNullOrEmpty()) {
            query["bouquets"] = "default"
        }

        val call = endpointService.getProgramsBroadcast(fields, query)

        val r = ApiErrorLogger.performRequestPrisma(app, call)
        if (r.isSuccess()) {
            val programs = r.getData() as ArrayList<ProgramLite>

            if (!customGuid.isNullOrEmpty()) {
                programs.let {
                    ProgramLite.orderAndFilterByCustomGuidMultiple(it, customGuid)
                }
            }

            val groupByChannelMap = ArrayMap<ChannelLite, ArrayList<ProgramLite>>()

            for (program in programs) {
                val programList: ArrayList<ProgramLite>
                // Collects each program under its Channel, creating that channel's list the first
                // time it appears.
                if (groupByChannelMap.containsKey(program.Channel)) {
                    programList = groupByChannelMap[program.Channel]!!
                } else {
                    programList = ArrayList()
                    groupByChannelMap[program.Channel] = programList
                }

                programList.add(program)

                // Sorting runs every time a channel's list grows beyond one entry, so the last
                // call sees the complete list.
                if (programList.size > 1) {
                    ProgramLite.orderByDateAsc(programList)
                }
            }

            val channels = ArrayList<ChannelLite>(groupByChannelMap.size)
            channels.addAll(groupByChannelMap.keys)

            if (customGuid.isNullOrEmpty()) {
                // Without a guid, channel order comes from orderByCanalAsc with the fixed argument
                // -2; with one, from the guid-based ordering and filtering.
                ChannelLite.orderByCanalAsc(channels, -2)
            } else {
                ChannelLite.orderAndFilterByCustomGuid(channels, customGuid)
            }

            val items = ArrayList<Any>()
            // Flattens to each channel followed by its programs: channels A and B with programs
            // a1, a2 and b1 give [A, a1, a2, B, b1].
            for (channel in channels) {
                items.add(channel)
                val channelPrograms = groupByChannelMap[channel]
                if (channelPrograms != null) {
                    items.addAll(channelPrograms)
                }
            }

            liveData.postValue(items)
            return true
        } else {
            // Null makes the fragment's observer show retry.
            liveData.postValue(null)
            return false
        }
    }

    /**
     * The parameters are stored before reload so that fetchData and getPayload read the new range.
     */
    fun fetchPrograms(timeBegin: Long, timeEnd: Long, customGuid: String?): BaseViewModel<ArrayList<Any>>.CacheLiveData {
        this.timeBegin = timeBegin
        this.timeEnd = timeEnd
        this.customGuid = customGuid

        reload()

        return liveData
    }
}
