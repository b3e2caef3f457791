/*
 * Gson model for the validationTwo reply, holding only message and status.
 */
package com.solnorio.tribunjualbeli.networking

data class SSOResponseThree(
    val message: String,
    val status: Boolean,
) {
    override fun toString(): String {
        return "SSOResponseTwo(message='$message', status=$status)"
    }
}
