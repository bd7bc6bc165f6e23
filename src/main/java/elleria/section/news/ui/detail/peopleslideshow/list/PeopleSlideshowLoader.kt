/*
 * Loads one page of people slideshow pictures through the news section's service and posts the API
 * response to the inherited live data. loadPictures stores the page before calling load(), so the
 * page field is what fetchData requests and what getPayload reports.
 */
package elleria.section.news.ui.detail.peopleslideshow.list

import android.app.Application
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.section.news.NewsSectionHandler
import elleria.section.news.library.model.PeopleSlideshowPicture

class PeopleSlideshowLoader(application: Application) : BaseViewModel<ApiResponse<ArrayList<PeopleSlideshowPicture>>>(application) {

    private var page: Int = 0

    override fun fetchData(): Boolean {
        // If no "news" section is registered, the method returns false and posts nothing. A
        // section of another type makes the cast throw.
        val newsService = app.getSectionRegistry().getSection("news") as NewsSectionHandler? ?: return false

        val call = newsService.newsService.getPeopleSlideshow(page, PeopleSlideshowPicture.requestFields(app))
        val response = ApiErrorLogger.performRequestPrisma(app, call)
        // The response is posted whether or not the request succeeded. Success is reported
        // separately through the return value.
        liveData.postValue(response)
        return response.success
    }

    /**
     * Load the slideshow for the given [page].
     */
    fun loadPictures(page: Int): BaseViewModel<ApiResponse<ArrayList<PeopleSlideshowPicture>>>.CacheLiveData {
        this.page = page
        load()
        return liveData
    }

    /**
     * The payload is the page number as text, so page 3 gives "3".
     */
    override fun getPayload(): String = page.toString()
}
