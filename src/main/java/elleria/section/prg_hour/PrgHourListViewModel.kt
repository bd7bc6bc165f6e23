/*
 * Builds a time-window guide: it fetches broadcasts between sinceTime and untilTime and groups
 * them by channel, sorting each channel's programs by date. It then orders the channels and
 * flattens everything into one list where each channel header is followed by its programs.
 * loadPrograms stores all three inputs before loadModel, and getPayload joins them with dots, so
 * any change in window or channel set gives a new payload. Without channelIds the default bouquet
 * and canal ordering are used; with them, the programs and channels are filtered and ordered by
 * that id string.
 */
package elleria.section.prg_hour

import android.app.Application
import android.text.TextUtils
import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import unnamed.API
import unnamed.IndexedMap
import unnamed.ModelLiveData
import unnamed.UtilsDate
import java.util.Date

class PrgHourListViewModel(application: Application) : BaseViewModel<java.util.ArrayList<Any>>(application) {
    private var sinceTime: Long = 0
    private var untilTime: Long = 0
    private var channelIds: String? = null

    fun loadPrograms(startTime: Long, endTime: Long, channelIds: String): ModelLiveData<java.util.ArrayList<Any>> {
        this.sinceTime = startTime
        this.untilTime = endTime
        this.channelIds = channelIds
        loadModel(this)
        return liveData
    }

    override fun getPayload(): String {
        return "${sinceTime}.${untilTime}.$channelIds"
    }

    override fun shouldLoad(): Boolean {
        val projection = ProgramLite.getProjection(app)
        val params = HashMap<String, String>()
        // Times are held in seconds and multiplied into milliseconds, e.g. 1000 becomes
        // Date(1000000); the 'Z' in the pattern is a literal character, so the time zone depends
        // on UtilsDate.
        params["since"] = UtilsDate.formatDate(Date(sinceTime * 1000), "yyyy-MM-dd'T'HH:mm:ss'Z'")
        params["until"] = UtilsDate.formatDate(Date(untilTime * 1000), "yyyy-MM-dd'T'HH:mm:ss'Z'")
        if (TextUtils.isEmpty(channelIds)) {
            params["bouquets"] = "default"
        }
        val resp = App.getApiManager().apiPrisma.getProgramsBroadcast(projection, params)
        val result = API.performRequestPrisma(app, resp)
        if (result.isSuccessful()) {
            val programs = result.data
            if (!channelIds.isNullOrEmpty()) {
                ProgramLite.orderAndFilterByCustomGuidMultiple(programs, channelIds as String)
            }

            // Grouping relies on ChannelLite key equality, so programs only share a list when
            // their Channel objects compare equal.
            val programsPerChannel = IndexedMap<ChannelLite, java.util.ArrayList<ProgramLite>>()
            for (prog in programs) {
                var programsList: java.util.ArrayList<ProgramLite>
                if (programsPerChannel.containsKey(prog.Channel)) {
                    programsList = programsPerChannel[prog.Channel] as java.util.ArrayList<ProgramLite>
                } else {
                    programsList = java.util.ArrayList()
                    programsPerChannel[prog.Channel] = programsList
                }
                programsList.add(prog)
                // The list is re-sorted after each insertion once it holds two or more programs,
                // so it is date-ordered whenever it is read.
                if (programsList.size > 1) {
                    ProgramLite.orderByDateAsc(programsList)
                }
            }
            val channels = java.util.ArrayList<ChannelLite>(programsPerChannel.size)
            // The channel order comes from the map's keys, which are then reordered below rather
            // than kept in arrival order.
            channels.addAll(programsPerChannel.keys)
            if (channelIds.isNullOrEmpty()) {
                ChannelLite.orderByCanalAsc(channels, -2)
            } else {
                ChannelLite.orderAndFilterByCustomGuid(channels, channelIds as String)
            }

            // Flatten into a list of channel headers, each followed by its programs
            val newList = java.util.ArrayList<Any>()
            for (channel in channels) {
                newList.add(channel)
                val channelPrograms = programsPerChannel[channel]
                // Null is skipped in case a key has no program list, though every key is inserted
                // together with a list above.
                if (channelPrograms != null) {
                    newList.addAll(channelPrograms)
                }
            }
            liveData.update(newList)
        } else {
            // A failed request publishes null, so observers must handle a missing list.
            liveData.update(null)
        }
        return result.isSuccessful()
    }
}
