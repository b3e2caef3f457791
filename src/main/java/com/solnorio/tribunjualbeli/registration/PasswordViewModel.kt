/*
 * Sends the registration request through HomeRepository inside a coroutine and reports the outcome
 * to the RegisterListener the screen has set. A body whose status flag is true yields onSuccess
 * with its message and OTP activation code; anything else ends in onFailure.
 */
package com.solnorio.tribunjualbeli.registration

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.solnorio.tribunjualbeli.networking.RegisterListener
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class PasswordViewModel(
    application: Application,
    private val homeRepository: HomeRepository
): AndroidViewModel(application) {

    /**
     * If no listener is set, the safe calls below drop every result without notice.
     */
    var registerListener: RegisterListener? = null

    fun callRegister(name : String,
                     gender: String,
                     dob : String,
                     phone: String,
                     email : String,
                     shortUrl: String,
                     password: String,
                     confPassword : String){
        // The second argument turns any exception thrown in the block, including one from
        // register, into onFailure with the exception's message.
        Coroutines.mainWithHandler({

            val response = homeRepository.register(name, gender, dob, phone, email, shortUrl, password, confPassword)

            Timber.d("DEVA - ${response.raw().request().url()}")

            // HTTP success alone is not enough: the body's status flag decides between onSuccess
            // and onFailure; an HTTP error or an empty body is a failure.
            if (response.isSuccessful && response.body() != null){
                response.body()?.let {response ->
                    if (response.status) {
                        Timber.d("ISI RESPONSE $response")
                        // The short URL slot is always passed as null on this path, so listeners
                        // get only the message and OTP code.
                        registerListener?.onSuccess(response.message,null, response.otpActCode)
                    } else {
                        registerListener?.onFailure(response.message, false)
                    }
                }
            } else {
                // This fixed message covers both an HTTP error and an empty body.
                registerListener?.onFailure("Response tidak berhasil", false)
            }

        }, CoroutineExceptionHandler {_, throwable ->
            registerListener?.onFailure(throwable.message, false)
        })
    }

}
