/*
 * Gson model of a social profile, where @SerializedName maps the snake_case name keys and only
 * picture may be null.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class SocialFacebook(
        val email: String,
        @SerializedName("first_name") val firstName: String,
        val id: String,
        @SerializedName("last_name") val lastName: String,
        val name: String,
        val picture: Picture?
)
