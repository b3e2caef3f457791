/*
 * Declares the SSO endpoints as suspend calls and builds their proxy. SSOApiService(ctx,
 * interceptor) runs the companion invoke, which puts the interceptor into an OkHttpClient with
 * 15-second timeouts and gives that client to Retrofit, along with the base_api_sso base URL and
 * the lenient Gson. Each endpoint returns retrofit2.Response, whose body() holds the parsed model
 * only on a 2xx reply.
 */
package com.solnorio.tribunjualbeli.networking

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SSOApiService {
    /**
     * Fields go out as a url-encoded form body, and the Boolean newsletter is sent as the text
     * true or false.
     */
    @FormUrlEncoded
    @POST("api/sso_new_mobile/signup")
    suspend fun registrasi(
        @Field("fullname") fullname : String,
        @Field("gender") gender : String,
        @Field("birthdate") birthdate : String,
        @Field("phone") phone : String,
        @Field("email") email : String,
        @Field("short_url") shorturl : String,
        @Field("password") password : String,
        @Field("password_confirmation") confPassword : String,
        @Field("newsletter") newsletter : Boolean,
        @Field("source") source : String,
    ): retrofit2.Response<SSOResponse>

    @FormUrlEncoded
    @POST("api/sso_new_mobile/otpactivation")
    suspend fun otpActivation(
        @Field("otp") otp : String,
        @Field("otp_activation_code") otpActCode : String
    ): retrofit2.Response<SSOResponse>


    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than appending
     * it to any path in the base URL.
     */
    @FormUrlEncoded
    @POST("/api/sso_new_mobile/validation_step2")
    suspend fun validationTwo(
        @Field("email") email : String,
        @Field("short_url") shorturl : String
    ): retrofit2.Response<SSOResponseThree>


    @FormUrlEncoded
    @POST("api/sso/signin")
    suspend fun login(
        @Field("email") email : String,
        @Field("password") password : String,
        @Field("service") service : String,
        @Field("remember_me") rememberme : String,
    ): retrofit2.Response<LoginResponse>


    /**
     * Unlike the other endpoints, this sends the token as a GET query parameter rather than a form
     * field.
     */
    @GET("api/sso_new/logout")
    suspend fun logout(
        @Query("token") token :String
    ): retrofit2.Response<SSOResponse>

    companion object {
        // Lenient mode lets Gson accept loosely formed JSON; one instance is shared by every built
        // service.
        private val gson: Gson = GsonBuilder()
            .setLenient()
            .create()

        // Each call builds a fresh OkHttpClient and proxy; the given interceptor sees every
        // request made through it.
        operator fun invoke(ctx:Context, networkConnectionInterceptor: NetworkConnectionInterceptor):SSOApiService {
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(networkConnectionInterceptor)

                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()

            return Retrofit.Builder()
                .baseUrl(ctx.getString(com.solnorio.tribunjualbeli.R.string.base_api_sso))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(okHttpClient)
                .build()
                .create(SSOApiService::class.java)
        }
    }
}
