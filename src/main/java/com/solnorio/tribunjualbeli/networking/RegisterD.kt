/*
 * Gson model pairing an R payload with top-level ex, kid, okid and t values.
 */
package com.solnorio.tribunjualbeli.networking

data class RegisterD (
    val ex: Long,
    val kid: String,
    val okid: String,
    val r: R,
    val t: String
)
