/*
 * Holds a tag's alias, title and type as one immutable value.
 */
package com.solnorio.tribunjualbeli.model

data class Tag(
    val alias: String,
    val title: String,
    val type: String
)
