/*
 * A sublocation entry from Data, holding an alias and a title.
 */
package com.solnorio.tribunjualbeli.model

data class Kota(
    val alias: String,
    val title: String
)  {
    override fun toString(): String {
        return "Kota(alias='$alias', title='$title')"
    }
}
