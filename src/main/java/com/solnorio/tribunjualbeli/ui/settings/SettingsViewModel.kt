/*
 * Reads the stored user and ends the session. logoutData runs the repository call through
 * Coroutines.mainWithHandler and reports the result to settingsListener.
 */
package com.solnorio.tribunjualbeli.ui.settings

import androidx.lifecycle.ViewModel

import com.solnorio.tribunjualbeli.UserPreference
import com.solnorio.tribunjualbeli.networking.User
import com.solnorio.tribunjualbeli.repositories.UserRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.TjbExceptions

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Same logout flow as ProfileViewModel.logOut, reported through SettingsListener.
 */
class SettingsViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Must be set before logoutData to receive a result; while it is null, results are dropped.
     */
    var settingsListener: SettingsListener? = null

    fun getUserData(): User? = UserPreference.getUser()

    fun logoutData() {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            settingsListener?.onFailure(throwable.message)
        }
        Coroutines.mainWithHandler({
            // The sign-in method is read before remove() clears the session, so onSuccess still
            // receives it.
            val token = UserPreference.getToken()
            val loginWith = UserPreference.getLoginWith()
            // With no stored token nothing is sent and neither callback fires.
            if (token != null) {
                val response = userRepository.logout(token)
                if (!response.isSuccessful) throw TjbExceptions("Response gagal")
                if (response.body()?.status != true) throw TjbExceptions("Logout status false")
                // Reached only after both checks pass; a thrown TjbExceptions goes to
                // exceptionHandler, which calls onFailure and leaves the stored session in place.
                UserPreference.remove()
                settingsListener?.onSuccess(loginWith)
            }
        }, exceptionHandler)
    }
}
