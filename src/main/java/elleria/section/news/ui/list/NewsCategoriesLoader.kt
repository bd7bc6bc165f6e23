/*
 * Fetches the full list of news categories through the news section's service and posts the
 * response to the live data that loadCategories returns. There is no paging, so getPayload is a
 * fixed string.
 */
package elleria.section.news.ui.list

import android.app.Application
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.section.news.NewsSectionHandler
import elleria.section.news.library.model.NewsCategory

/**
 * A [BaseViewModel] for news categories.
 */

class NewsCategoriesLoader(application: Application)
    : BaseViewModel<ApiResponse<ArrayList<NewsCategory>>>(application) {

    fun loadCategories(): BaseViewModel<ApiResponse<ArrayList<NewsCategory>>>.CacheLiveData {
        load()
        return liveData
    }

    override fun fetchData(): Boolean {

        // If no "news" section is registered, the method returns false and nothing is posted. A
        // section of another type makes the cast throw.
        val newsService = app.getSectionRegistry().getSection("news") as NewsSectionHandler? ?: return false
        val call = newsService.newsService.getNewsCategories(NewsCategory.requestFields(app))
        val response = ApiErrorLogger.performRequestPrisma(app, call)

        // Failed responses are posted too, so observers can tell failure from loading.
        liveData.postValue(response)

        return response.success
    }

    override fun getPayload(): String = "newsCategories"


}
