/*
 * Province record whose checked flag is its only mutable field.
 */
package com.solnorio.tribunjualbeli.model

data class Provinsi(
    val parentId: String,
    val alias: String,
    val title: String,
    var checked: Boolean
) {
    /**
     * Written out in the generated data-class format.
     */
    override fun toString(): String {
        return "Provinsi(parentId='$parentId', alias='$alias', title='$title', checked=$checked)"
    }
}
