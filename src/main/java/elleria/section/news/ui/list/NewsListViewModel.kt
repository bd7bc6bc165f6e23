/*
 * Fetches one page of news summaries. loadNewsList stores the paging, category, filter and boost
 * settings and starts the base loading step. shouldLoad turns these settings into query
 * parameters, removes null entries from a successful response, post-processes pages other than the
 * first and posts the ApiResult.
 */
package elleria.section.news.ui.list

import android.app.Application
import android.text.TextUtils

import elleria.library.base.BaseViewModel
import elleria.section.news.library.model.NewsLite

import unnamed.API
import unnamed.ApiResult
import unnamed.ModelLiveData
import unnamed.NewsComponent

class NewsListViewModel(application: Application) : BaseViewModel<ApiResult<ArrayList<NewsLite>>>(application) {

    private var page: Int = 0
    private var pageSize: Int = 0
    private var filters: String? = null
    private var boosted: Boolean = false
    private var categoryId = -1

    fun loadNewsList(page: Int, categoryId: Int, filters: String?, boosted: Boolean): ModelLiveData<ApiResult<ArrayList<NewsLite>>> {
        this.page = page
        // The page size is fixed at 15 for every call, and the offset below is derived from it.
        this.pageSize = 15
        this.categoryId = categoryId
        this.filters = filters
        this.boosted = boosted
        BaseViewModel.loadModel(this)
        return liveData
    }

    override fun getPayload(): String {
        return "$page.$pageSize.$categoryId.$filters.$boosted"
    }

    override fun shouldLoad(): Boolean {
        val newsComponent = app.getComponentManager().getComponent("news") as NewsComponent
        val queries = HashMap<String, String>()
        if (!TextUtils.isEmpty(filters)) {
            queries["filters"] = filters as String
        }
        if (categoryId > 0) {
            queries["included_categories"] = categoryId.toString()
        }
        if (page > 0) {
            // Pages count from 1: page 3 gives an offset of 15 * (3 - 1) = 30, page 1 gives 0, and
            // page 0 sends no offset.
            queries["offset"] = (pageSize * (page - 1)).toString()
        }
        // Pinned top categories are requested only when no category is chosen, that is when the id
        // is negative; an id of 0 sends neither this nor included_categories.
        if (this.categoryId < 0 && boosted) {
            queries["boosted_pinned_categories"] = "top"
            queries["boosted_pinned_categories_number"] = "3"
        }
        val apiCall = newsComponent.getNewsApi().getNewsLite(NewsLite.getProjection(app), pageSize, queries)
        val loadResult: ApiResult<ArrayList<NewsLite>> = API.performRequestPrisma(app, apiCall)
        if (loadResult.isSuccessful()) {
            // drop null entries from the response
            val filtered = ArrayList<NewsLite>().apply {
                for (lite in loadResult.getData()!!) {
                    if (lite != null) {
                        this.add(lite)
                    }
                }
            }
            // The list inside loadResult is refilled in place, so the posted result holds only
            // non-null items.
            loadResult.getData()?.clear()
            loadResult.getData()?.addAll(filtered)

            try {
                // The first page is posted without prepareList; for other pages an exception from
                // prepareList is caught, and the list is still posted.
                if (page != 1) {
                    NewsLite.prepareList(loadResult.getData())
                }
            } catch (error: Exception) {
                error.message
            }
        }
        liveData.postModel(loadResult)
        // Loading reports success from the API result itself, even when the page came back empty.
        return loadResult.success
    }

}
