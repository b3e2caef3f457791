/*
 * A view model that runs home-screen work in coroutines and reports results through an optional
 * listener. It saves search text, logs in with Facebook data, loads the navigation menu and
 * subcategories, and fetches cities for a province. Four methods launch a block through the
 * Coroutines helpers with their own exception handler, so a failure either reaches the listener's
 * onFailure or is only logged. getKotaProvince is a suspend function instead and returns its
 * result to the caller.
 */
package com.solnorio.tribunjualbeli

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.Profile
import com.google.gson.Gson
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.model.Kota
import com.solnorio.tribunjualbeli.networking.Data
import com.solnorio.tribunjualbeli.networking.Picture
import com.solnorio.tribunjualbeli.networking.SocialFacebook
import com.solnorio.tribunjualbeli.networking.User
import com.solnorio.tribunjualbeli.repositories.CategoryRepository
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.repositories.UserRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import com.solnorio.tribunjualbeli.utils.Util

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class MainViewModel(
    application: Application,
    private val gson: Gson,
    private val homeRepository: HomeRepository,
    private val userRepository: UserRepository,
    private val categoryRepository: CategoryRepository
) : AndroidViewModel(application) {


    /**
     * Every use goes through a safe call, so results and failures are dropped while no listener is
     * set.
     */
    var mainListener: MainListener? = null


    fun recordSearch(textQuery: String) {
        // The query is stored as a ProductQuery, and an exception from the insert goes to the
        // handler below. It is only logged, so the caller never learns that saving failed.
        Coroutines.ioWithHandler(
            {
                homeRepository.addQuerySearch(
                    ProductQuery(
                        queryText = textQuery
                    )
                )
            }, object : CoroutineExceptionHandler,
                AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    Timber.e(exception)
                }

            }

        )
    }

    /**
     * Login runs in two stages: the Graph "me" request runs asynchronously, and only its callback
     * starts the coroutine that posts to the server. When profile is null, no picture is sent.
     */
    fun loginFacebookMain(accessToken: AccessToken, profile: Profile?) {
        val request = GraphRequest.newMeRequest(accessToken) { `object`, response ->
            if (response.error != null) {
                // A Graph error goes to the listener directly, and no coroutine is started.
                mainListener?.onFailure("response error, " + response.error!!.errorMessage)
            } else {
                Timber.d("JSON RESULT " + `object`.toString())
                Coroutines.mainWithHandler({
                    // JSONObject.get throws if a field is absent, and the cast throws if the value
                    // is not a string. Either way the handler below reports it through onFailure.
                    val emailFB = `object`.get("email") as String
                    val nama = `object`.get("name") as String
                    val idFB = `object`.get("id") as String
                    val picture: Picture?
                    if (profile != null) {
                        // The picture URL is requested at 50 by 50 and wrapped together with the
                        // same size values.
                        val url = profile.getProfilePictureUri(50, 50).toString()
                        picture = Picture(Data(50, false, url, 50))
                    } else {
                        picture = null
                    }
                    // Indexes 0 and 1 are read, so arrName must return at least two entries. The
                    // full name is also sent unchanged.
                    val arrNama = Util.arrName(nama)
                    val socialFacebook = SocialFacebook(
                        emailFB,
                        arrNama[0],
                        idFB,
                        arrNama[1],
                        nama,
                        picture
                    )
                    // The login body is a JSON string that Gson serializes from SocialFacebook.
                    val jsonSF: String = gson.toJson(socialFacebook)
                    val responseLogin =
                        userRepository.loginFacebook(jsonSF)
                    // A login counts only with a 2xx response, a non-null user and a non-null
                    // tokenEE. Every other case throws TjbExceptions, which the handler passes to
                    // onFailure.
                    if (responseLogin.isSuccessful) {
                        val loginResponse =
                            responseLogin.body()

                        val user: User? = loginResponse?.user?.user
                        val expTime: String? = loginResponse?.tokenEE
                        if (user == null) {
                            throw TjbExceptions("Response server tidak sukses, Kosong")
                        }
                        // without a token the login fails as well
                        if (expTime != null) {
                            // Here loginResponse cannot be null, because expTime was read from it
                            // through a safe call.
                            UserPreference.save(
                                user,
                                expTime,
                                loginResponse!!.expireAt,
                                loginResponse.loginWith
                            )
                            mainListener?.onSuccess()
                        } else {
                            throw TjbExceptions("Response server tidak sukses, Kosong")
                        }
                    } else {
                        // The server's error body text is appended to the message that reaches the
                        // listener.
                        val errMsg = "Response server tidak sukses, " + responseLogin.errorBody()?.string()
                        throw TjbExceptions(errMsg)
                    }
                }, object : CoroutineExceptionHandler,
                    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        Timber.d("ERROR " + exception.message)
                        mainListener?.onFailure(exception.message.toString())
                    }

                })
            }
        }
        val parameters = Bundle()
        // These fields decide which profile values the Graph callback receives. The callback casts
        // id, name and email, so those three must stay in the list.
        parameters.putString("fields", "id,name,email,gender,birthday")
        request.parameters = parameters
        // This returns at once, and the callback above runs when the response arrives.
        request.executeAsync()
    }

    fun getNavigasiMenu() {
            // The menu is delivered only when the status is exactly "success". Any other status is
            // ignored without telling the listener, and exceptions are only logged.
            Coroutines.mainWithHandler(
                {
                    val response = homeRepository.getNavigasimenu()
                    if (response.status == "success") {
                        mainListener?.callbackNavigationMenu(response.data)
                    }

                }, object : CoroutineExceptionHandler,
                    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        Timber.e(exception)
                    }

                })

    }

    fun getSubCategory(category: String) {
        Coroutines.mainWithHandler(
            {
                val response = homeRepository.getDefaultCategory(category)
                // Here a status other than "success" throws instead of being ignored as the menu
                // load does.
                if (response.status == "success") {
                    mainListener?.allSpesifikasi(response.data.subcategory)
                } else {
                    // The handler below passes this exception on to the listener as a failure.
                    throw TjbExceptions("Response server failed")
                }
            }, object : CoroutineExceptionHandler,
                AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    mainListener?.onFailure(exception.message.toString())
                }

            })
    }

    /**
     * The city lookup runs on Dispatchers.IO and resumes in the caller's context. There is no
     * handler here, so exceptions reach the caller, and the result is null only when sublocation
     * is.
     */
    suspend fun getKotaProvince(idProvinsi:String) : List<Kota>? {
        val response = withContext(Dispatchers.IO) {
            categoryRepository.getKota(idProvinsi)
        }
        return response.data.sublocation
    }
}
