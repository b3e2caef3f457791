/*
 * Gson target for a social login reply. Unlike LoginResponse, it reads the remember, token64 and
 * login_with keys and holds a UserSocialResponse.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class LoginSocialResponse(
    val status: Boolean,
    val token: String,
    val user: UserSocialResponse,
    @SerializedName("expire_at")
    val expireAt: Long,
    @SerializedName("remember")
    val rememberme: String,
    @SerializedName("token64")
    val tokenEE: String,
    @SerializedName("login_with")
    val loginWith: String
)
