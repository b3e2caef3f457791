/*
 * Forwards login and logout calls to two SSO Retrofit services and returns the raw Retrofit
 * Response, so callers check success and status codes themselves. Normal login and logout go
 * through the first service. Google and Facebook logins both use loginSocial on the second
 * service, which receives the provider name along with the same fixed credential and client-type
 * strings.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import com.solnorio.tribunjualbeli.networking.LoginResponse
import com.solnorio.tribunjualbeli.networking.LoginSocialResponse
import com.solnorio.tribunjualbeli.networking.SSOApiService
import com.solnorio.tribunjualbeli.networking.SSOResponse
import com.solnorio.tribunjualbeli.networking.SSOTwoApiService
import com.solnorio.tribunjualbeli.utils.SafeApiRequest
import retrofit2.Response

class UserRepository(
    private val tjbSsoService: SSOApiService,
    private val tjbSsoTwoService: SSOTwoApiService,
    private val ctx: Context
) : SafeApiRequest() {

    // normal login
    suspend fun login(email: String, md5pass: String): Response<LoginResponse> {
        // md5pass is passed through as is, since no hashing happens here, and the two trailing
        // fixed arguments are sent unchanged on every login.
        return tjbSsoService.login(email, md5pass, "solnorio", "0")
    }

    suspend fun logout(token: String): Response<SSOResponse> {
        return tjbSsoService.logout(token)
    }

    // login google

    suspend fun loginGoogle(userStr: String): Response<LoginSocialResponse> {
        // userStr is forwarded untouched; only the provider string differs from loginFacebook.
        return tjbSsoTwoService.loginSocial("google", userStr, "dHJpYnVuanVhbGJlbGk=", "mobile_apps")
    }

    suspend fun loginFacebook(userStr: String): Response<LoginSocialResponse> {
        return tjbSsoTwoService.loginSocial("facebook", userStr, "dHJpYnVuanVhbGJlbGk=", "mobile_apps")
    }
}
