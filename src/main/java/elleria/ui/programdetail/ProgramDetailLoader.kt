/*
 * Loads one ProgramDetail as a view model. Each of the three load methods sets one lookup key and
 * resets the others to -1 or null before calling load(). fetchData then queries by program id when
 * one is known (from programLite first). Otherwise it queries by public id and wraps the first
 * result. On success it picks the featured Broadcast, removes it from the list where noted, and
 * keeps the six newest related news. It then posts the response to liveData.
 */
package elleria.ui.programdetail

import android.app.Application
import org.koin.android.ext.android.getKoin
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite

class ProgramDetailLoader(application: Application) : BaseViewModel<ApiResponse<ProgramDetail>>(application) {

    /**
     * -1 and null mark an unused key; fetchData branches on these values.
     */
    private var programLite: ProgramLite? = null
    private var programId: Int = -1
    private var broadcastId: Int = -1
    private var publicProgramId: Int = -1

    /**
     * Joins all four keys, so requests that differ in any key give different payloads.
     */
    override fun getPayload(): String = java.lang.String.valueOf(publicProgramId) + "." + programId + "." + broadcastId + "." + programLite

    override fun fetchData(): Boolean {
        val responseProgramDetail: ApiResponse<ProgramDetail>
        val apiPrismaService = app.getKoin().get<APIPrismaService>()
        // An id of 0 or below falls through to the public-id lookup.
        val id = programLite?.Id ?: programId
        if (id > 0) {
            responseProgramDetail = ApiErrorLogger.performRequestPrisma(app, apiPrismaService.getProgramDetail(id, ProgramDetail.getProjection(app)))
        } else {
            // The public-id endpoint returns a list and only its first element is kept. Success
            // also requires that element to be non-null.
            val response = ApiErrorLogger.performRequestPrisma(app, apiPrismaService.getProgramDetailByPublicId(publicProgramId, ProgramDetail.getProjection(app)))
            val programDetail = response.data?.firstOrNull()
            responseProgramDetail = ApiResponse()
            responseProgramDetail.error = response.error
            responseProgramDetail.setData(programDetail)
            responseProgramDetail.success = response.success && programDetail != null
        }

        if (responseProgramDetail.isSuccessful) {
            val programDetail = responseProgramDetail.data!!
            // With a known programLite, its matching entry is removed from Broadcasts, and
            // programLite itself becomes the featured Broadcast.
            if (programLite != null) {
                // move the broadcast up
                val broadcasts = programDetail.Broadcasts

                if (broadcasts != null) {
                    for (broadcast in broadcasts) {
                        val i = broadcast.BroadcastId
                        val pb = programLite?.BroadcastId
                        if (pb != null && i == pb) {
                            broadcasts.remove(broadcast)
                            // The break right after remove ends the loop before the iterator
                            // advances over the changed list.
                            break
                        }
                    }

                    programDetail.Broadcast = programLite
                }
            } else {
                val broadcasts = programDetail.Broadcasts
                if (broadcasts?.isNotEmpty() == true) {
                    // Only positive broadcast ids are searched; otherwise the first entry is used
                    // below.
                    if (broadcastId > 0) {
                        for (broadcast in broadcasts) {
                            val i = broadcast.BroadcastId
                            if (i == broadcastId) {
                                programDetail.Broadcast = broadcast
                                break
                            }
                        }
                    }

                    // select first one if none
                    if (programDetail.Broadcast == null) {
                        // The first broadcast is promoted and removed from the list, so it does
                        // not show twice.
                        programDetail.Broadcast = broadcasts?.get(0)
                        broadcasts?.removeAt(0)
                    }
                }
            }

            // Sorted newest first and then capped, so 9 items keep the 6 newest. subList is copied
            // into a new ArrayList.
            if (programDetail.RelatedNews != null) {
                NewsLite.orderByDateDesc(programDetail.RelatedNews!!)
                if (programDetail.RelatedNews!!.size > 6) {
                    programDetail.RelatedNews = ArrayList(programDetail.RelatedNews!!.subList(0, 6))
                }
            }
        }
        // Failures are posted too, so observers receive the error.
        liveData.postValue(responseProgramDetail)
        return responseProgramDetail.success
    }

    fun loadByProgramAndBroadcast(programId: Int, broadcastId: Int): CacheLiveData {
        this.programId = programId
        this.broadcastId = broadcastId
        this.publicProgramId = -1
        programLite = null
        load()
        return liveData
    }

    fun loadByPublicId(publicProgramId: Int): CacheLiveData {
        this.publicProgramId = publicProgramId
        this.programLite = null
        this.programId = -1
        broadcastId = -1
        load()
        return liveData
    }

    fun loadByBroadcast(programLite: ProgramLite): CacheLiveData {
        this.programLite = programLite
        programId = -1
        broadcastId = -1
        publicProgramId = -1
        load()
        return liveData
    }
}
