/*
 * Fetches the news categories through the API of the news component. cancelLoad starts the base
 * loading step, and shouldLoad posts the whole ApiResult, success or not, and returns its success
 * flag.
 */
package elleria.section.news.ui.list

import android.app.Application

import elleria.library.base.BaseViewModel
import elleria.section.news.library.model.NewsCategory

import unnamed.API
import unnamed.ApiResult
import unnamed.ModelLiveData
import unnamed.NewsComponent

class NewsCategoryViewModel(application: Application) : BaseViewModel<ApiResult<ArrayList<NewsCategory>>>(application) {

    fun cancelLoad(): ModelLiveData<ApiResult<ArrayList<NewsCategory>>> {
        BaseViewModel.loadModel(this)
        return liveData
    }

    override fun getPayload(): String {
        // This fixed string is the payload for every load, because the request has no parameters.
        return "newsCategories"
    }

    override fun shouldLoad(): Boolean {
        val newsComponent = app.getComponentManager().getComponent("news") as NewsComponent

        val retrofitCall = newsComponent.getNewsApi().getNewsCategories(NewsCategory.getProjection(app))
        val loadResult = API.performRequestPrisma(app, retrofitCall)

        liveData.postModel(loadResult)
        return loadResult.success
    }
}
