/*
 * Declares one form-encoded POST to the social login service and builds its Retrofit client.
 * invoke makes a new OkHttpClient with the network interceptor and 15-second connect, read and
 * write timeouts. It then binds that client to the base URL from string resources and to the
 * lenient Gson below. loginSocial returns the raw Response, so a non-2xx status comes back as an
 * unsuccessful Response with a null body rather than as an exception.
 */
package com.solnorio.tribunjualbeli.networking

import android.content.Context
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.solnorio.tribunjualbeli.R
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SSOTwoApiService {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path, and the four
     * fields go in the request body as form data.
     */
    @POST("social/user")
    @FormUrlEncoded
    suspend fun loginSocial(
            @Field("provider") provider : String,
            @Field("user") user: String,
            @Field("service") service: String,
            @Field("type") type: String,
    ): Response<LoginSocialResponse>

    companion object {
        private val gson = GsonBuilder()
            .setLenient()
            .create()
        operator fun invoke(
            ctx: Context,
            networkConnectionInterceptor: NetworkConnectionInterceptor
        ): SSOTwoApiService {
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(networkConnectionInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()

            return Retrofit.Builder()
                .baseUrl(ctx.getString(R.string.base_two_api_sso))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(okHttpClient)
                .build()
                .create(SSOTwoApiService::class.java)
        }
    }
}
