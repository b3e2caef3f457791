package com.solnorio.tribunjualbeli.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency

@Entity(tableName = "bookmarks")
data class Product(
    @PrimaryKey(autoGenerate = true) var rid: Int = 0,
    val id: String,
    val nama: String? = "",
    val harga: String? = null,
    val lokasi: String? = "",
    val image: String? = null
): Serializable {
    override fun toString(): String {
        return "Product(id='$id', nama='$nama', harga='$harga', lokasi='$lokasi', image='$image')"
    }

    /**
     * Formats harga in the locale's currency style as IDR with no decimals, and replaces any IDR
     * code with "Rp.". A null or non-numeric harga throws, which returns "Error".
     */
    fun formattedPrice(): String {
        return try {
            val numberFormat = NumberFormat.getCurrencyInstance()
            numberFormat.maximumFractionDigits = 0
            numberFormat.currency = Currency.getInstance("IDR")
            numberFormat.format(harga!!.toDouble())
                .replace("IDR", "Rp.")
        } catch (e: Exception) {
            "Error"
        }
    }
}
