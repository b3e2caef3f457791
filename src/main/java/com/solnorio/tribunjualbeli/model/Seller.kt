/*
 * Seller record of four non-null string fields.
 */
package com.solnorio.tribunjualbeli.model

data class Seller(
    val alamat: String,
    val id: String,
    val nama: String,
    val telp: String
)
