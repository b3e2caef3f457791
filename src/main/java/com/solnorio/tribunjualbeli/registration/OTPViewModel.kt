/*
 * Sends an entered OTP and activation code to HomeRepository.confirmOtp and turns the outcome into
 * one call on a RegisterCompleteListener. Any thrown exception is routed to the handler object,
 * which reports it as a failure.
 */
package com.solnorio.tribunjualbeli.registration

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.solnorio.tribunjualbeli.networking.RegisterCompleteListener
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.utils.Coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

class OTPViewModel(
    application: Application,
    private val homeRepository: HomeRepository
) : AndroidViewModel(application) {
    /**
     * Nullable. When it is not set, results are computed but no one is notified.
     */
    var registerCompleteListener: RegisterCompleteListener? = null

    /**
     * Each path ends in exactly one callback. An HTTP error gives "Response tidak berhasil". A
     * missing body gives "Response data kosong". A status of false gives the server's message. A
     * true status with no response data gives "Response data kosong". Otherwise onSuccess is
     * called.
     */
    fun acceptOtp(otp: String, otpActCode: String) {
        Coroutines.mainWithHandler(
            {
                val response = homeRepository.confirmOtp(otp, otpActCode)
                // Logs the URL of the request that was actually sent.
                Timber.d("JOEL - ${response.raw().request().url()}")
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        response.body()!!.let { ssoResponse ->
                            if (ssoResponse.status) {
                                ssoResponse.response?.let {
                                    val user = it.r.user
                                    val expireAt = it.ex
                                    Timber.d("USER $user")
                                    // The user and token come from it.r, and the value passed as
                                    // expireAt is it.ex.
                                    registerCompleteListener?.onSuccess(user, it.r.token, expireAt)
                                } ?: run { registerCompleteListener?.onFailure("Response data kosong") }
                            } else {
                                Timber.d("ERROR Response false")
                                registerCompleteListener?.onFailure(ssoResponse.message)
                            }
                        }
                    } else {
                        registerCompleteListener?.onFailure("Response data kosong")
                    }
                } else {
                    Timber.d("ERROR Response tidak berhasil")
                    registerCompleteListener?.onFailure("Response tidak berhasil")
                }
            },
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                // Catches exceptions thrown inside the block, including ones from confirmOtp, and
                // reports them as failures. The exception message may be null and would then show
                // as "null".
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    Timber.d("ERROR ${exception.message}")
                    registerCompleteListener?.onFailure("Terjadi kesalahan, ${exception.message}")
                }
            })
    }
}
