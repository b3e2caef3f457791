/*
 * Signs a user in by email and password, by Google account data or by a Facebook session, and
 * records the signed-in user through UserPreference.save. Each path sends its request through
 * UserRepository inside Coroutines.mainWithHandler. On a usable reply it saves the user, token and
 * expiry, then calls loginListener.onSuccess. Any failure is thrown as TjbExceptions, and the
 * paired CoroutineExceptionHandler passes its message to loginListener.onFailure. The listener
 * must be set before a login starts, or results are dropped without notice.
 */
package com.solnorio.tribunjualbeli.ui.login

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.Profile
import com.google.gson.Gson
import com.solnorio.tribunjualbeli.UserPreference
import com.solnorio.tribunjualbeli.networking.Data
import com.solnorio.tribunjualbeli.networking.Picture
import com.solnorio.tribunjualbeli.networking.SocialFacebook
import com.solnorio.tribunjualbeli.networking.SocialGoogle
import com.solnorio.tribunjualbeli.repositories.UserRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class LoginViewModel(private val gson: Gson,private val userRepository: UserRepository) : ViewModel() {
    /**
     * Nullable; every callback goes through a safe call, so with no listener set the outcome of a
     * login is ignored.
     */
    var loginListener: LoginListener? = null

    fun login(email : String, password : String){
        // Only the MD5 digest from UserPreference.md5 is sent to the repository, never the plain
        // password.
        val md5Password = UserPreference.md5(password)
        Coroutines.mainWithHandler({

                val response = userRepository.login(email, md5Password)
                Timber.d("BUDI - ${response.raw().request().url()}")
                if (response.isSuccessful && response.body() != null) {
                    val loginResp = response.body()!!
                    Timber.d("LOGIN $loginResp")
                    // A successful HTTP reply can still carry status false, so both checks must
                    // pass before anything is saved.
                    if (loginResp.status) {
                        val user = loginResp.user
                        Timber.d("LOGIN $user")
                        // Email login passes null as the fourth argument, where the social logins
                        // pass their loginWith value.
                        UserPreference.save(user, loginResp.token, loginResp.expireAt, null)
                        loginListener?.onSuccess()
                    }else{
                        throw TjbExceptions("Status login tidak sukses")
                    }
                } else {
                    // Both throws leave the block early, and the handler reports the message
                    // through onFailure; a null message becomes the text "null" through toString.
                    throw TjbExceptions("Response server tidak sukses")
                }


        },CoroutineExceptionHandler { _, throwable ->
            loginListener?.onFailure(throwable.message.toString())
        })
    }

    fun loginGoogle(email : String, idSos : String, familyName : String, givenName : String){
    Coroutines.mainWithHandler({
        // The full name is the given name, a space, then the family name, so given "A" and family
        // "B" give "A B".
        val socialGoogle = SocialGoogle("https://accounts.google.com",email,true,"${givenName} ${familyName}",givenName,familyName,idSos)
        val json = gson.toJson(socialGoogle)
        Timber.d("LOGIN user $json")
            val response = userRepository.loginGoogle(json)

            // The server's error body text is added to the message, so onFailure receives it.
            if (!response.isSuccessful) {
            throw TjbExceptions("Response server tidak sukses, ${response.errorBody()?.string()}")
            }

            val socialLoginResp = response.body()
            Timber.d("LOGIN RAW ${Gson().toJson(response.body())}")

            // The user is nested twice in the reply, and either level may be null.
            val userAfterLogin = socialLoginResp?.user?.user

            Timber.d("LOGIN userAfterLogin $userAfterLogin")

            val tokenEE = socialLoginResp?.tokenEE

            // Nothing is saved unless both the user and tokenEE are present; otherwise the login
            // counts as failed.
            if(userAfterLogin != null && tokenEE != null){
                UserPreference.save(userAfterLogin, tokenEE, socialLoginResp.expireAt, loginWith = socialLoginResp.loginWith)
                loginListener?.onSuccess()
            } else {
                throw TjbExceptions("Response server tidak sukses, Kosong")
            }

        }, CoroutineExceptionHandler { _, throwable ->
        Timber.d("ERROR ${throwable.message}")
        loginListener?.onFailure(throwable.message.toString())
    })
    }

    fun loginFacebook(accessToken: AccessToken, profile: Profile){
        val request = GraphRequest.newMeRequest(accessToken) { obj, response ->
            Coroutines.mainWithHandler({

                    // If the Graph result has no email field, the read or the cast throws inside
                    // the block, and the error reaches onFailure like the others.
                    val email = obj.get("email") as String
                    val urlPhoto = profile.getProfilePictureUri(50,50).toString()
                    // The picture data describes a 50 by 50 image, matching the size passed to
                    // getProfilePictureUri.
                    val picture = Picture(Data(50,false,urlPhoto,50))
                    val socialFbPayload = SocialFacebook(email,profile.firstName,profile.id,profile.lastName,profile.name,picture)

                    val json = gson.toJson(socialFbPayload)
                    Timber.d("FB: JSON ${json}")


                    val response = userRepository.loginFacebook(json)
                    if (!response.isSuccessful) {
                        throw TjbExceptions("Response server tidak sukses, ${response.errorBody()?.string()}")
                    }

                    val socialLoginResp = response.body()
                    Timber.d("LOGIN RAW ${Gson().toJson(response.body())}")

                        val userAfterLogin = socialLoginResp?.user?.user


                    val  tokenEE = socialLoginResp?.tokenEE

                    if(userAfterLogin != null && tokenEE != null){
                        UserPreference.save(userAfterLogin, tokenEE, socialLoginResp.expireAt, loginWith = socialLoginResp.loginWith)
                        loginListener?.onSuccess()
                    }else{
                        throw TjbExceptions("Response server tidak sukses, Kosong")
                    }




            },CoroutineExceptionHandler { _, throwable ->
                Timber.d("ERROR ${throwable.message}")
                loginListener?.onFailure(throwable.message.toString())
            })

        }

        // The fields parameter must be set before executeAsync, because it decides which profile
        // fields the callback above receives, including email.
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,gender,birthday")
        request.setParameters(parameters)
        request.executeAsync()
    }

}
