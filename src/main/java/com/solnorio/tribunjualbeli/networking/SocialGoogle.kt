/*
 * Gson model of a social profile that maps given_name and family_name explicitly, while
 * emailVerified is read from a key spelled exactly emailVerified.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class SocialGoogle(
        val iss: String,
        val email: String,
        val emailVerified: Boolean,
        val name: String,
        @SerializedName("given_name") val givenName: String,
        @SerializedName("family_name") val familyName: String,
        val sub: String,
)
