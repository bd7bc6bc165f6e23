/*
 * Loads one person's detail for observers. loadPerson stores the id and then calls load. fetchData
 * finds the "person" section's handler, requests the detail with its projection, trims the related
 * lists and posts the response to liveData. The id must be set before load runs, because both the
 * request and getPayload read it.
 */
package elleria.section.star.ui.personDetail

import android.app.Application
import elleria.library.api.ApiResponse
import elleria.library.api.ApiErrorLogger.performRequestPrisma
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.StarDeepLinkHandler
import elleria.section.star.library.model.PersonDetail

class PersonDetailLoader(application: Application) : BaseViewModel<ApiResponse<PersonDetail>>(application) {

    private var personId: Int = 0

    override fun getPayload(): String {
        return personId.toString()
    }

    /**
     * Returns false and posts nothing when the registry has no "person" section. Otherwise it
     * posts the response, successful or not, and returns its success flag.
     */
    override fun fetchData(): Boolean {
        var success = false

        (app.getSectionRegistry().getSection("person") as StarDeepLinkHandler?)?.let { handler ->
            val response = handler.apiService.getPersonDetail(
                personId,
                PersonDetail.projection(app)
            )

            performRequestPrisma(app, response).let { result ->
                if (result.isSuccessful()) {
                    result.data.let { personDetail ->
                        personDetail.relatedNews?.let { allNews ->
                            NewsLite.orderByDateDesc(allNews)
                            // After ordering, only the first six news items are kept; for example,
                            // nine items become a new list of entries 0 to 5, and six or fewer
                            // stay as they are.
                            if (allNews.size > 6) {
                                personDetail.relatedNews = ArrayList(allNews.subList(0, 6))
                            }
                        }
                        personDetail.relatedPrograms?.let { programLites ->
                            ProgramLite.orderByDateAsc(programLites)
                            if (programLites.size > 6) {
                                personDetail.relatedPrograms =
                                    ArrayList(programLites.subList(0, 6))
                            }
                        }
                    }
                }
                liveData.postValue(result)
                success = result.success
            }
        }

        return success
    }

    fun loadPerson(personId: Int): CacheLiveData {
        this.personId = personId
        load()
        return liveData
    }

}
