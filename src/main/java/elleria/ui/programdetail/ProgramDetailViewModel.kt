/*
 * Loads a program's details in one of two modes. loadBroadcast starts from a known broadcast
 * entry. loadProgram starts from a program ID and an optional broadcast ID. Each entry point
 * resets the other mode's fields, so shouldLoad can tell the modes apart by whether
 * selectedProgramLite is set. shouldLoad then adjusts the broadcast list and caps the related news
 * before posting the result.
 */
package elleria.ui.programdetail

import android.app.Application

import elleria.App
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite

import unnamed.API
import unnamed.ApiResult
import unnamed.ModelLiveData

class ProgramDetailViewModel(application: Application) : BaseViewModel<ApiResult<ProgramDetail>>(application) {

    private var selectedProgramLite: ProgramLite? = null
    private var programId = -1
    private var broadcastId = -1

    fun loadBroadcast(programLite: ProgramLite) : ModelLiveData {

        selectedProgramLite = programLite
        programId = -1
        broadcastId = -1

        loadModel()
        return liveData
    }

    fun loadProgram(programId: Int, broadcastId: Int) : ModelLiveData {

        this.programId = programId
        this.broadcastId = broadcastId
        selectedProgramLite = null

        loadModel()
        return liveData
    }

    override fun getPayload(): String {
        // In broadcast mode the key has the form "-1.-1." followed by the text of the program
        // entry. In ID mode the last part is "null".
        return "$programId.$broadcastId.$selectedProgramLite"
    }

    override fun shouldLoad(): Boolean {
        // The entry's own ID takes priority. programId is used only when no entry is selected.
        val id = selectedProgramLite?.Id ?: programId

        val callProgram = (app as App).apiManager.apiPrograms.getProgramDetail(id, ProgramDetail.getProjection(app))
        val responseProgram = API.performProgramsRequest(app, callProgram)
        if (responseProgram.isSuccessful()) {
            val programDetail = responseProgram.data
            if (selectedProgramLite != null) {
                if (programDetail.Broadcasts != null) {
                    for (b in programDetail.Broadcasts) {
                        // Only the first broadcast matching the selected entry is removed, and the
                        // loop stops right after that removal.
                        if (b.BroadcastId == selectedProgramLite?.BroadcastId) {
                            programDetail.Broadcasts.remove(b)
                            break
                        }
                    }
                }
            } else if (programDetail.Broadcasts != null && !programDetail.Broadcasts.isEmpty()) {
                // A broadcastId of 0 or less means no particular broadcast was requested. A match
                // is chosen but stays in the list.
                if (broadcastId > 0) {
                    for (broadcastRub in programDetail.Broadcasts) {
                        if (broadcastRub.BroadcastId == broadcastId) {
                            programDetail.ProgramLiteBroadcast = broadcastRub
                            break
                        }
                    }
                }
                // If nothing matched, the first broadcast is chosen and removed. For example, ID 0
                // with broadcasts [A, B] gives A as the chosen broadcast and leaves [B].
                if (programDetail.ProgramLiteBroadcast == null) {
                    programDetail.ProgramLiteBroadcast = programDetail.Broadcasts[0]
                    programDetail.Broadcasts.removeAt(0)
                }
            }
            if (programDetail.relatedNews != null) {
                NewsLite.sort(programDetail.relatedNews)

                if (programDetail.relatedNews.size > 6) {
                    // After sorting, nine related items become the first six, copied into a new
                    // list instead of kept as a view of the old one.
                    programDetail.relatedNews = ArrayList(programDetail.relatedNews.subList(0, 6))
                }
            }
        }

        // The result is posted whether or not the call succeeded, and shouldLoad returns its
        // success flag.
        liveData.post(responseProgram)
        return responseProgram.success
    }
}
