/*
 * Declares the Retrofit endpoints of the tribunjualbeli API and builds their client. Every
 * endpoint is a GET that sends the token as an x-api-token header and returns
 * Response<DataResponse>, so callers unwrap one shared envelope type. invoke builds an
 * OkHttpClient with 10-second timeouts, no idle connection reuse and HTTP/1.1 only, and passes it
 * through enableTls12OnPreLollipop. It then hands the client to Retrofit along with the lenient
 * Gson converter.
 */
package com.solnorio.tribunjualbeli.networking

import android.content.Context
import android.os.Build
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.DataResponse
import com.solnorio.tribunjualbeli.utils.NoInternetExceptions
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.TlsVersion
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import timber.log.Timber

interface TJBApiService  {


    /**
     * Paths begin with a slash, so Retrofit resolves them against the host of the base URL and
     * drops any path the base URL carries.
     */
    @GET("/tribunjualbeli/api/index.php/v1/home")
    suspend fun getHomeList(
        @Header("x-api-token") apikey: String,
        @Query("page")page: Int,
        @Query("limit")limit: Int,
    ): Response<DataResponse>

    @GET("/tribunjualbeli/api/index.php/v1/category")
    suspend fun getCategories(
        @Header("x-api-token") apikey: String
    ): Response<DataResponse>

    @GET("/tribunjualbeli/api/index.php/v1/navigasi")
    suspend fun getNavigasiMenu(
        @Header("x-api-token") apikey: String
    ): Response<DataResponse>

    @GET("/tribunjualbeli/api/index.php/v1/blog")
    suspend fun getLatestBlog(
        @Header("x-api-token") apikey: String,
        @Query("page")page: Int,
        @Query("limit")limit: Int,
    ):Response<DataResponse>

    @GET("/tribunjualbeli/api/index.php/v1/blog_read")
    suspend fun getDetailBlog(
        @Header("x-api-token") apikey: String,
        @Query("id")id : String
    ): Response<DataResponse>

    @GET("/tribunjualbeli/api/index.php/v1/sublocation")
    suspend fun getSublocation(
        @Header("x-api-token") apikey: String,
        @Query("parentid")parentId: String
    ): Response<DataResponse>

    /**
     * None of the ten parameters has a default, so every caller passes all of them, including null
     * for unused filters.
     */
    @GET("/tribunjualbeli/api/index.php/v1/subcategory")
    suspend fun getSubcategory(
        @Header("x-api-token") apikey: String,
        @Query("keyword")keyword: String?,
        @Query("type")type: String?,
        @Query("subcategory")subcategory: String?,
        @Query("page")page: Int,
        @Query("prov")province: String?,
        @Query("kota")kota: String?,
        @Query("min")min: String?,
        @Query("max")max: String?,
        @Query("limit")limit: Int,
    ): Response<DataResponse>

    /**
     * Retrofit omits a query parameter whose value is null, so defaulted filters are left out.
     * page and limit are always sent.
     */
    @GET("/tribunjualbeli/api/index.php/v1/search")
    suspend fun callSearch(
        @Header("x-api-token")apikey: String,
        @Query("keyword")keyword: String? = null,
        @Query("type")type: String?,
        @Query("category")category: String? = null,
        @Query("prov")province: String? = null,
        @Query("kota")kota: String? = null,
        @Query("merk")merk: String? = null,
        @Query("model")model: String? = null,
        @Query("min")min: String?,
        @Query("max")max: String?,
        @Query("page")page: Int,
        @Query("limit")limit: Int,
    ): Response<DataResponse>

    @GET("/tribunjualbeli/api/index.php/v1/detail")
    suspend fun getDetailProduct(
        @Header("x-api-token") apikey: String,
        @Query("id")id: String
    ): Response<DataResponse>



    companion object {
        // Lenient mode lets Gson accept JSON that strict mode rejects, such as unquoted names, and
        // every client that invoke builds shares this one instance.
        private val gson = GsonBuilder()
                .setLenient()
                .create()
       // Called as TJBApiService(ctx, interceptor), and ctx must not be null because the base URL
       // is read from it.
       operator fun invoke(ctx: Context?,
                           networkConnectionInterceptor: NetworkConnectionInterceptor
        ): TJBApiService {
            var okHttpClient: OkHttpClient? = null
            try{
                 // A pool that keeps zero idle connections closes each connection once it goes
                 // idle, and the protocol list stops HTTP/2 from being negotiated.
                 okHttpClient = OkHttpClient.Builder()
                        .addInterceptor(networkConnectionInterceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .connectionPool(ConnectionPool(0, 5, TimeUnit.MINUTES))
                        .protocols(listOf(Protocol.HTTP_1_1))
                        .let { enableTls12OnPreLollipop(it) }
                        .build()
            }catch (exceptions: NoInternetExceptions){
                // Every catch clause here only prints the stack trace, and none assigns
                // okHttpClient.
                exceptions.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }catch (e: NoSuchAlgorithmException){
                e.printStackTrace()
            }catch (e : KeyStoreException){
                e.printStackTrace()
            }catch (e: Exception){
                e.printStackTrace()
            }

            // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the resource's URL
            // path ends in a slash.
            return Retrofit.Builder()
                    .baseUrl(ctx!!.getString(R.string.base_api_tjb))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .client(okHttpClient!!)
                    .build()
                    .create(TJBApiService::class.java)
        }



        fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
            // The range is inclusive, so API levels 19, 20 and 21 take this branch, and 22 and
            // above return the builder unchanged.
            if (Build.VERSION.SDK_INT in 19..21) {
                try {
                    // getInstance throws NoSuchAlgorithmException if the platform has no TLSv1.2
                    // context, and the catch below only logs it.
                    val sc = SSLContext.getInstance("TLSv1.2")
                    // Passing null makes init use the default key managers, trust managers and
                    // SecureRandom.
                    sc.init(null, null, null)
                    val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // The cast selects the KeyStore overload of init over the
                    // ManagerFactoryParameters one, and a null KeyStore loads the system default
                    // trust store.
                    trustManagerFactory.init(null as KeyStore?)
                    val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
                    // check throws IllegalStateException unless there is exactly one trust manager
                    // and it is an X509TrustManager, which leaves the builder untouched because
                    // nothing has been set yet.
                    check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + trustManagers.contentToString() }
                    val trustManager = trustManagers[0] as X509TrustManager
                    client.sslSocketFactory(Tls12SocketFactory(sc.socketFactory), trustManager)
                    val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2)
                            .build()
                    // On https OkHttp tries the TLS 1.2-only spec first and falls back to
                    // COMPATIBLE_TLS, while CLEARTEXT keeps plain http URLs allowed, since this
                    // list replaces the default one.
                    val specs = arrayListOf<ConnectionSpec>()
                    specs.add(cs)
                    specs.add(ConnectionSpec.COMPATIBLE_TLS)
                    specs.add(ConnectionSpec.CLEARTEXT)
                    client.connectionSpecs(specs)
                } catch (exc: Exception) {
                    // A failure after sslSocketFactory keeps whatever was already set, and the
                    // exception itself is not passed to Timber.
                    Timber.e("OkHttpTLSCompat Error while setting TLS 1.2")
                }
            }
            return client
        }
    }

}
