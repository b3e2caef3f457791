/*
 * Gson model for the signup, OTP activation and logout replies; otpActCode, field, source and
 * response may be absent.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class SSOResponse(
    val message: String,
    val status: Boolean,
    @SerializedName("otp_activation_code") val otpActCode : String?,
    val field: String?,
    val source: String?,
    val response: ResponseSso?
) {
    /**
     * Omits response, so the nested R data with its token is not printed.
     */
    override fun toString(): String {
        return "SSOResponse(message='$message', status=$status, otpActCode=$otpActCode, field=$field, source=$source)"
    }
}
