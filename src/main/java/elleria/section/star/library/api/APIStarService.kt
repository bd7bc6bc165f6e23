/*
 * Declares a Retrofit endpoint that loads one person's detail by numeric id, with a projection
 * query supplied by the caller, wrapped in ApiResponse.
 */
package elleria.section.star.library.api

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import elleria.library.api.ApiResponse
import elleria.section.star.library.model.PersonDetail

@Keep
interface APIStarService {

    @GET("people/{id}.json?limit=auto")
    fun getPersonDetail(@Path("id") id: Int, @Query("projection") projection: String): Call<ApiResponse<PersonDetail>>

}
