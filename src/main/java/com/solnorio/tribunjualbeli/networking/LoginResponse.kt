/*
 * Gson target for a login reply, mapping the snake_case expire_at and remember_me keys.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val status: Boolean,
    val token: String,
    val user: User,
    @SerializedName("expire_at")
    val expireAt: Long,
    @SerializedName("remember_me")
    val rememberme: String
)
