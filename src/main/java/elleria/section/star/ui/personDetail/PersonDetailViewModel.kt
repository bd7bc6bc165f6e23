/*
 * Loads a person's detail through the API of the "person" component, keyed by personId. The
 * related news and programs are each sorted and cut to their first six entries before the response
 * is published. Callers set the public personId before a load starts, and getPayload turns it into
 * a string.
 */
package elleria.section.star.ui.personDetail

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import unnamed.API
import unnamed.ApiResponse
import unnamed.StarComponent

class PersonDetailViewModel(application: Application) : BaseViewModel<ApiResponse<PersonDetail>>(application) {
    var personId: Int = 0

    override fun getPayload(): String {
        return personId.toString()
    }

    override fun shouldLoad(): Boolean {
        val projection = PersonDetail.getProjection(app)
        // The cast throws if the "person" component is missing or is not a StarComponent.
        val resp = (app.componentManager.getComponent("person") as StarComponent).api.getPersonDetail(personId, projection)
        val result = API.performRequestPrisma(app, resp)
        if (result.isSuccessful()) {
            val personDetail = result.data
            // Related content is limited to the first 6 entries
            if (personDetail.RelatedNews != null) {
                NewsLite.orderList(personDetail.RelatedNews)
                if (personDetail.RelatedNews.size > 6) {
                    // The six-entry subList is a view into the full list, so it is copied into a
                    // new ArrayList; with nine news items, only the first six after sorting are
                    // kept.
                    personDetail.RelatedNews = java.util.ArrayList<NewsLite>(personDetail.RelatedNews.subList(0, 6))
                }
            }
            if (personDetail.RelatedPrograms != null) {
                ProgramLite.orderByDateAsc(personDetail.RelatedPrograms)
                if (personDetail.RelatedPrograms.size > 6) {
                    personDetail.RelatedPrograms = java.util.ArrayList<ProgramLite>(personDetail.RelatedPrograms.subList(0, 6))
                }
            }
        }
        // The response is published whether or not it succeeded, and its success flag is returned.
        liveData.update(result)
        return result.success
    }
}
