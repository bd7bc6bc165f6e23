/*
 * Loads one article's detail for a given id and publishes the API response through the base view
 * model's liveData. It also exposes the user's font size preference as LiveData. fetchData reads
 * newsId, so reloadForNews sets the id before calling reload. The view model registers itself as a
 * preference listener in init and unregisters in onCleared; in between, changes to
 * "pref_font_size" update fontSize.
 */
package elleria.section.news.ui.detail

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import elleria.library.api.ApiErrorLogger
import elleria.library.api.ApiResponse
import elleria.library.base.BaseViewModel
import elleria.library.manager.PreferencesHelper
import elleria.section.news.NewsSectionHandler
import elleria.section.news.library.model.NewsDetailTextItem
import elleria.section.news.library.model.NewsLite

class NewsDetailViewModel(application: Application)
    : BaseViewModel<ApiResponse<NewsDetailTextItem>>(application),
        SharedPreferences.OnSharedPreferenceChangeListener {

    private var newsId: Int = 0

    /**
     * A negative stored value is replaced by 16. For example, -1 becomes 16, while 18 stays 18.
     */
    private val fontSize = MutableLiveData(
            PreferencesHelper.getInt(application, "pref_font_size")
                    .let { if (it < 0) 16 else it })

    override fun getPayload(): String =
        newsId.toString()

    override fun onCleared() {
        super.onCleared()

        PreferencesHelper.getPreferences(getApplication()).unregisterOnSharedPreferenceChangeListener(this)
    }

    init {
        PreferencesHelper.getPreferences(application).registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {

        if (preferences == null) {
            return
        }

        if ("pref_font_size" == key) {
            // Here the default of 16 applies when the key is absent.
            fontSize.value = preferences.getInt("pref_font_size", 16)
        }
    }

    override fun fetchData(): Boolean {

        // If no "news" section is registered, nothing is posted and the method returns false.
        app.getSectionRegistry().getSection("news")?.let {

            val service = it as NewsSectionHandler

            val call = service.newsService.getNewsDetail(newsId, NewsDetailTextItem.bodyText(app))

            val response = ApiErrorLogger.performRequestPrisma(app, call)

            if (response.isSuccessful) {
                val newsDetail = response.data as NewsDetailTextItem
                // Related articles are sorted newest first and then capped at six. For example,
                // nine items keep only the six most recent, copied into a new ArrayList.
                newsDetail.relatedArticles?.let { linkedItems ->

                    NewsLite.orderByDateDesc(linkedItems)

                    if (linkedItems.size > 6) {
                        newsDetail.relatedArticles = ArrayList(linkedItems.subList(0, 6))
                    }
                }
            }
            // Posted on failure as well, so observers receive the error response too.
            liveData.postValue(response)

            return response.success
        }

        return false
    }

    val fontSizeData: LiveData<Int> = fontSize

    /**
     * Every call returns the same liveData instance.
     */
    fun reloadForNews(newsId: Int): LiveData<ApiResponse<NewsDetailTextItem>> {
        this.newsId = newsId
        reload()

        return liveData
    }


}
