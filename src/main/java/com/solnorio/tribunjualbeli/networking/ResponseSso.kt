/*
 * Gson model shaped like RegisterD, with an added source string beside the R payload.
 */
package com.solnorio.tribunjualbeli.networking

data class ResponseSso(
    val ex: Long,
    val kid: String,
    val okid: String,
    val source: String,
    val t: String,
    val r: R
)
