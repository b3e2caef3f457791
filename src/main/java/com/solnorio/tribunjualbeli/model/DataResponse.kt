/*
 * Wraps the Data payload with the message and status strings sent alongside it.
 */
package com.solnorio.tribunjualbeli.model

data class DataResponse(
    val data: Data,
    val message: String,
    val status: String
)
