/*
 * Fetches one page of lightweight news items from the news section's service and posts the checked
 * response to the inherited liveData. load4 stores the page, page size, category, filters and
 * pinned-boost flag in fields before calling load(), and fetchData and getPayload both read those
 * same fields.
 */
package elleria.section.news.ui.list

import android.app.Application
import android.text.TextUtils
import java.util.ArrayList
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.section.news.NewsSectionHandler
import elleria.section.news.library.model.NewsLite

class NewsListPresenter(application: Application) : BaseViewModel<ApiResponse<ArrayList<NewsLite>>>(application) {

    /**
     * Joins the current parameters with dots: page 2, size 20, no category, no filters and boost
     * on give "2.20.-1.null.true", since a null filters value prints as null.
     */
    override fun getPayload(): String =
        "$page.$pageSize.$categoryId.$filters.$boostPinned"

    private var filters: String? = null
    private var page: Int = 0
    private var pageSize: Int = 0
    private var categoryId: Int = -1
    private var boostPinned: Boolean = false

    override fun fetchData(): Boolean {
        // With no news section registered, it returns false and posts nothing.
        val feature = app.getSectionRegistry().getSection("news") as NewsSectionHandler? ?: return false

        val queryParams = HashMap<String, String>()
        if (!TextUtils.isEmpty(filters)) {
            queryParams["filters"] = filters!!
        }

        if (categoryId > 0) {
            queryParams["included_categories"] = categoryId.toString()
        }

        // Pages count from 1, so page 3 with pageSize 20 gives offset 40; page 0 or below sends no
        // offset.
        if (page > 0) {
            queryParams["offset"] = (pageSize * (page - 1)).toString()
        }

        // Boosting applies only when no category is set; categoryId 0 neither filters by category
        // nor boosts.
        if (categoryId < 0 && boostPinned) {
            queryParams["boosted_pinned_categories"] = "top"
            queryParams["boosted_pinned_categories_number"] = "3"
        }
        val call = feature.newsService.getNewsLite(NewsLite.getProjection(app), pageSize, queryParams)
        val checkedResponse = ApiErrorLogger.performRequestPrisma(app, call)

        if (checkedResponse.isSuccessful) {
            try {
                // the first page keeps the order sent by the server
                if (page != 1) {
                    // Every page except 1, including page 0, is sorted newest first in place
                    // before posting.
                    val list = checkedResponse.result
                    NewsLite.orderByDateDesc(list)
                }
            } catch (e: Exception) {
                //don't crash just for ordering this list
            }

        }
        // Failed responses are posted too, so observers get the error result as well.
        liveData.postValue(checkedResponse)
        return checkedResponse.success
    }

    fun load4(page: Int, pageSize: Int, categoryId: Int, filters: String?, boostpinned: Boolean): BaseViewModel<ApiResponse<ArrayList<NewsLite>>>.CacheLiveData {
        this.page = page
        this.pageSize = pageSize
        this.categoryId = categoryId
        this.filters = filters
        this.boostPinned = boostpinned
        load()
        return liveData
    }
}
