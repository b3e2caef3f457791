/*
 * Builds a nickname from the user's name and a random number, sends it with the email to
 * HomeRepository.checkVerification, and reports the result through registerNextListener. The
 * request runs in Coroutines.mainWithHandler with a CoroutineExceptionHandler, so each failure
 * path inside the block throws TjbExceptions and ends in onFailure. registerNextListener must be
 * set before sendVerification for results to arrive; while it is null, callbacks are skipped.
 */
package com.solnorio.tribunjualbeli.registration

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.solnorio.tribunjualbeli.networking.RegisterListener
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.TjbExceptions

import java.util.Locale

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

class RegisterNextViewModal(
        application: Application,
        private val homeRepository: HomeRepository
) : AndroidViewModel(application) {
    var registerNextListener: RegisterListener? = null

    fun sendVerification(email: String, name: String) {
        // Short URL is the trimmed, lowercased name followed by a random five-digit number
        val randnumber: Int = (10000..99999).random()
        val lowercaseName = name.trim().lowercase(Locale.getDefault())
        val nick = lowercaseName + randnumber

        Coroutines.mainWithHandler(
                {
                    val response = homeRepository.checkVerification(email, nick)
                    Timber.d("RAKA - ${response.raw().request().url()}")
                    if (response.isSuccessful) {
                        // A missing body, a null status or a false status is thrown and reaches
                        // the handler below, as is an HTTP error status.
                        val body = response.body() ?: throw TjbExceptions("Response body kosong")
                        if (body.status == null) throw TjbExceptions("Response status kosong")
                        if (!body.status!!) throw TjbExceptions(body.message)
                        Timber.d("ISI RESPONSE ${body}")

                        // The nick is passed as the second argument, which the activity forwards
                        // as the short URL extra.
                        registerNextListener?.onSuccess(body.message, nick)
                    } else {
                        throw TjbExceptions("Response tidak berhasil")
                    }
                },
                object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
                    // This catches both the exceptions thrown above and any error raised by the
                    // repository call, and always reports status false.
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        Timber.d("ERROR terjadi ${exception.message}")
                        registerNextListener?.onFailure(exception.message, false)
                    }

                }
        )
    }
}
