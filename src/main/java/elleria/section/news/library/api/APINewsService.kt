/*
 * Declares the Retrofit endpoints of the news API. Each method returns an unexecuted Call whose
 * body is parsed into an ApiResponse wrapping an article, a list of articles, slideshow pictures
 * or categories. Relative paths are resolved against the Retrofit instance's base URL, and every
 * call sends a projection query parameter.
 */
package elleria.section.news.library.api

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import elleria.library.api.ApiResponse
import elleria.section.news.library.model.NewsCategory
import elleria.section.news.library.model.NewsDetailTextItem
import elleria.section.news.library.model.NewsLite
import elleria.section.news.library.model.PeopleSlideshowPicture

/**
 * Interface of the News API
 */
@Keep interface APINewsService {

    /**
     * {id} in the path is replaced with newsId, so an id of 12345 requests articles/12345.json.
     */
    @GET("articles/{id}.json")
    fun getNewsDetail(@Path("id") newsId: Int,
                      @Query("projection") projection: String): Call<ApiResponse<NewsDetailTextItem>>

    /**
     * The fixed limit=30 stays in the URL, and Retrofit appends the person id and projection as
     * extra query parameters.
     */
    @GET("articles.json?limit=30")
    fun getPeopleSlideshow(@Query("diaporama_person_id") peopleId: Int,
                           @Query("projection") projection: String): Call<ApiResponse<ArrayList<PeopleSlideshowPicture>>>

    /**
     * Every entry of params is appended as its own query parameter, after projection and limit.
     */
    @GET("articles.json")
    fun getNewsLite(@Query("projection") projection: String,
                    @Query("limit") limit: Int,
                    @QueryMap params: Map<String, String>): Call<ApiResponse<ArrayList<NewsLite>>>

    /**
     * Both fixed query parameters are sent on every call, along with projection.
     */
    @GET("articlecategories.json?limit=auto&excluded=1")
    fun getNewsCategories(@Query("projection") projection: String): Call<ApiResponse<ArrayList<NewsCategory>>>

}
