/*
 * Holds one product listing and turns two of its raw strings into display values: the price into a
 * rupiah-style label and the type into a colour. Each helper falls back on bad input instead of
 * throwing.
 */
package com.solnorio.tribunjualbeli.model

import android.graphics.Color
import java.text.NumberFormat
import java.util.Currency

data class ProductDetail(
    val id: String,
    val alamat: String,
    val dateago: String,
    val deskripsi: String,
    val harga: String,
    val category: String,
    val lokasi: Lokasi,
    val seller: Seller,
    val tag: List<Tag>?,
    val title: String,
    val link: String?,
    val type: String?,
    val image: List<String>?,
    val spesifikasi: List<Spesifikasi>?
){
    /**
     * harga must parse as a number, or the placeholder "Rp. --- " is returned; otherwise fractions
     * are dropped, ".-" is appended and any "IDR" becomes "Rp.".
     */
    fun formattedPrice(): String{
        return try{
            val fc = NumberFormat.getCurrencyInstance()
            fc.maximumFractionDigits = 0
            fc.currency = Currency.getInstance("IDR")
            (fc.format(harga.toDouble())+".-").replace("IDR", "Rp.")
        } catch (e: Exception) {
            "Rp. --- "
        }
    }

    fun colorType(): Int?{
        return try{
            // A null type compares unequal, so only "baru" in any letter case gets cyan; every
            // other value, null included, gets silver.
            if (type?.lowercase().equals("baru")){
                Color.rgb(0, 255, 255)
            } else {
                Color.rgb(192, 192, 192)
            }
        } catch (e: Exception) {
            null
        }
    }
}
