/*
 * Paging and section fields, all held as strings rather than numbers.
 */
package com.solnorio.tribunjualbeli.model

data class Info(
    val limit: String,
    val page: String,
    val section: String
)
