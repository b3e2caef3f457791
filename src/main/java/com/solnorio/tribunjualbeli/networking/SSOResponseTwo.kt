/*
 * Message-and-status model whose response is a plain string, unlike SSOResponse's nested
 * ResponseSso object.
 */
package com.solnorio.tribunjualbeli.networking

data class SSOResponseTwo(
    val message: String,
    val status: Boolean,
    val response: String
) {
    override fun toString(): String {
        return "SSOResponseTwo(message='$message', status=$status, response='$response')"
    }
}
