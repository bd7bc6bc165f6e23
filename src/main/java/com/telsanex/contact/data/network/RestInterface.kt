/*
 * Declares the two Retrofit calls of the contact feature: one fetches the form configuration and
 * one posts a message. Both send the application id as a header.
 */
package com.telsanex.contact.data.network

import androidx.annotation.Keep
import com.telsanex.contact.data.models.APIResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

@Keep
interface RestInterface {

    @GET("api/contact")
    fun getForm(@Header("X-Application-Id") token: String): Call<APIResult>

    /**
     * The body is form-urlencoded under bracketed FormModel keys, and an extra infos header
     * travels with the id.
     */
    @FormUrlEncoded
    @POST("api/contact/create")
    fun sendForm(
        @Header("X-Application-Id") token: String,
        @Header("X-PrismaSupport-Infos") infos: String,
        @Field("FormModel[subject]") subject: String,
        @Field("FormModel[email]") email: String,
        @Field("FormModel[message]") message: String
    ): Call<Any>


}
