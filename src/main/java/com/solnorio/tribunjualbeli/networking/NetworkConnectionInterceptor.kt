/*
 * OkHttp interceptor that turns network failures into a synthetic response instead of a thrown
 * exception. intercept forwards the request and then asks isInternetAvailable about connectivity.
 * If the device is offline, it closes the response and throws NoInternetExceptions, which its own
 * catch handles. Any Exception raised along the way becomes a code 999 response whose body is the
 * exception's text wrapped in braces.
 */
package com.solnorio.tribunjualbeli.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.solnorio.tribunjualbeli.utils.NoInternetExceptions

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class NetworkConnectionInterceptor(private val ctx: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {

            // The request is sent before connectivity is checked; without a network its response is
            // closed and the no-internet exception is caught below.
            val response = chain.proceed(chain.request())

            if (!isInternetAvailable()) {
                response.close()
                throw NoInternetExceptions("Pastikan perangkatmu terkoneksi dengan Internet!")
            }

            // string() consumes the body. The response is therefore rebuilt with a fresh body
            // holding the same text and content type, so later readers can still read it.
            val body = response.body()!!.string()
            return response.newBuilder().body(ResponseBody.create(response.body()!!.contentType(), body)).build()
        } catch (e: Exception) {

            // Stays empty for any exception other than a timeout or an unknown host, including
            // NoInternetExceptions.
            var message: String = ""

            if (e is SocketTimeoutException) {
                message = "Timeout - Please check your internet connection"
            } else if (e is UnknownHostException) {
                message = "Unable to make a connection. Please check your internet"
            }

            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message(message)
                .body(ResponseBody.create(null, "{${e}}"))
                .build()
        }
    }

    fun isInternetAvailable(): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

}
