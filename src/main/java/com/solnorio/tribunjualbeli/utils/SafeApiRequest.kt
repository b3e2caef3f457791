/*
 * Runs a suspend Retrofit call, returns the body when the response is successful and otherwise
 * throws TjbExceptions.
 */
package com.solnorio.tribunjualbeli.utils

import retrofit2.Response
import timber.log.Timber

abstract class SafeApiRequest {

    /**
     * isSuccessful means an HTTP code from 200 to 299; any other code reaches the throw.
     */
    suspend fun <T : Any> apiRequest(call: suspend () -> Response<T>): T {
        val response = call.invoke()
        Timber.d("RUDI - request - ${response.raw().request().url()}")
        if (response.isSuccessful) {
            // A successful response with no body, such as a 204, throws NullPointerException here.
            return response.body()!!
        } else {
            val error = response.errorBody()?.toString()
            val message = StringBuilder()
            // With an error body, a 404 gives the message "Tribun Error Code 404"; without one,
            // the message is empty.
            if (error != null) {
                message.append("Tribun Error Code ${response.code()}")
            }
            throw TjbExceptions(message.toString())
        }
    }
}
