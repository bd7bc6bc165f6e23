package elleria.library.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.HomeContent
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite

/**
 * PrismaV2 listings: broadcasts, programmes, channels, packages (bouquets) and search. Bound in
 * ApiModule on the PrismaV2 Retrofit, whose Gson carries the deserializers registered by the
 * sections. `projection` selects the fields of each answer.
 */
interface APIPrismaService {

    /** Broadcasts filtered by [options] (channels, since/until, date, primetimeSlot, bouquets, …). */
    @GET("broadcasts.json")
    fun getProgramsBroadcast(@Query("projection") projection: String,
                             @QueryMap options: Map<String, String>): Call<ApiResponse<ArrayList<ProgramLite>>>

    @GET("programs/{id}.json")
    fun getProgramDetail(@Path("id") id: Int, @Query("projection") projection: String): Call<ApiResponse<ProgramDetail>>

    @GET("programs.json")
    fun getProgramDetailByPublicId(@Query("publicId") publicId: Int,
                                   @Query("projection") projection: String): Call<ApiResponse<ArrayList<ProgramDetail>>>

    @GET("search.json")
    fun getSearchResult(@Query("projection") projection: String, @Query("q") keywords: String): Call<ApiResponse<HomeContent>>

    @GET("channels.json")
    fun getAllChannels(@Query("projection") projection: String): Call<ApiResponse<ArrayList<ChannelLite>>>

    /** One package by id, or the literal `default` for the default one. */
    @GET("bouquets/{id}.json")
    fun getPackage(@Path("id") id: String, @Query("projection") projection: String): Call<ApiResponse<ChannelProjection>>

    /** Packages by comma-separated [ids]. */
    @GET("bouquets.json")
    fun getPackageList(@Query("projection") projection: String, @Query("ids") ids: String): Call<ApiResponse<ArrayList<ChannelProjection>>>
}
