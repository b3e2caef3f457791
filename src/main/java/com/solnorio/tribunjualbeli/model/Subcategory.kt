/*
 * Subcategory record of five non-null strings.
 */
package com.solnorio.tribunjualbeli.model

data class Subcategory (
    val alias: String,
    val id: String,
    val site: String,
    val title: String,
    val typedata: String
)
