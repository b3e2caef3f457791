/*
 * Gson-parsed payload carrying a token, its expiry and a User; expire_at and remember_me map from
 * snake_case JSON keys.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class R (
    @SerializedName("expire_at") val expireAt: Long,
    val loginwith: String,
    @SerializedName("remember_me") val rememberMe: String,
    val status: Boolean,
    val token: String,
    val user: User,
)
