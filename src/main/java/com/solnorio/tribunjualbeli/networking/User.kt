/*
 * Holds one user record that Gson fills from JSON, using SerializedName to map snake_case keys
 * onto camelCase properties. It also gives a toString that prints only part of the record.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName read the JSON key of the same name, and gender is the only
 * nullable property. Equality, hashCode and copy still cover every property, password included,
 * because only toString is overridden.
 */
data class User(
    @SerializedName("user_id") val userId: String,
    val name: String,
    val birthdate: Long,
    @SerializedName("created_at") val createdAt: Long,
    val device: String,
    val email: String,
    @SerializedName("first_name") val firstName: String,
    val gender: String?,
    @SerializedName("is_banned") val isBanned: Int,
    @SerializedName("is_kompasianer") val isKompasianer: Int,
    @SerializedName("is_login") val isLogin: Int,
    @SerializedName("last_login") val lastLogin: Int,
    @SerializedName("last_login_from") val lastLoginFrom: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("last_update") val lastUpdate: Int,
    @SerializedName("mykompas_id") val mykompasId: String,
    @SerializedName("old_mykompas_id") val oldMykompasId: String,
    val password: String,
    @SerializedName("phone_2") val phone2: String,
    @SerializedName("profile_picture") val profilePicture: String,
    @SerializedName("short_url") val shortUrl: String,
    val source: String
) {
    // Leaves out userId and name, and email, password and phone2 so that a logged user shows none
    // of them; quotes the string fields
    override fun toString(): String {
        // The string template prints a null gender as the word null, so the output shows
        // gender='null', the same as a gender holding the text "null".
        return "User(birthdate=$birthdate, createdAt=$createdAt, device='$device', " +
            "firstName='$firstName', gender='$gender', isBanned=$isBanned, isKompasianer=$isKompasianer, " +
            "isLogin=$isLogin, lastLogin=$lastLogin, lastLoginFrom='$lastLoginFrom', lastName='$lastName', " +
            "lastUpdate=$lastUpdate, mykompasId='$mykompasId', oldMykompasId='$oldMykompasId', " +
            "profilePicture='$profilePicture', shortUrl='$shortUrl', " +
            "source='$source')"
    }
}
