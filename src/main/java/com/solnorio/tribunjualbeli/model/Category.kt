/*
 * Holds one category's alias, guid, thumb and title, with a single-quoted toString.
 */
package com.solnorio.tribunjualbeli.model

data class Category(
    val alias: String,
    val guid: String,
    val thumb: String,
    val title: String
) {
    override fun toString(): String {
        return "Category(alias='$alias', guid='$guid', thumb='$thumb', title='$title')"
    }
}
