/*
 * Reads the stored user and performs server logout for the profile screen. logOut runs the
 * repository call in a coroutine and reports the outcome through the optional ProfileListener,
 * which the fragment sets.
 */
package com.solnorio.tribunjualbeli.ui.profile

import androidx.lifecycle.ViewModel

import com.solnorio.tribunjualbeli.UserPreference
import com.solnorio.tribunjualbeli.networking.User
import com.solnorio.tribunjualbeli.repositories.UserRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.TjbExceptions

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

class ProfileViewModel(
    private val userRepository: UserRepository
) : ViewModel(){
    var profileListener: ProfileListener?=null

    fun getUserData() :User?{
        return UserPreference.getUser()
    }


    fun logOut(){
        // Failures, including the thrown TjbExceptions or a null body hitting data!!, reach the
        // listener as onFailure with the throwable's message.
        val exceptionHandler = CoroutineExceptionHandler{ _, throwable ->
            run {
                Timber.d("LOGOUT ${throwable.message}")
                profileListener?.onFailure(throwable.message.toString())
            }
        }
        Coroutines.mainWithHandler({
            val token = UserPreference.getToken()
            // Read before UserPreference.remove() runs, so onSuccess receives the value held
            // before clearing.
            val loginWith = UserPreference.getLoginWith()
            Timber.d("token user present: ${token != null}")
            Timber.d("SETTINGS: LOGINWITH $loginWith")
            // With no token, nothing is sent and the listener gets no callback.
            if (token != null){

                val response = userRepository.logout(token)

                if (response.isSuccessful){
                    val data = response.body()
                    Timber.d("LOGOUT ${data}")
                    if (data!!.status){

                        UserPreference.remove()
                        profileListener?.onSuccess("logout",loginWith)
                    }else{
                        Timber.d("LOGOUT status false")
                        throw TjbExceptions("Logout status false")
                    }
                }else{
                    throw TjbExceptions("Response gagal")
                }
            }
        }, exceptionHandler)
    }



}
