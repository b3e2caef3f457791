/*
 * Room row for product_latest; leaving rid at 0 lets SQLite assign the next id on insert, and the
 * DAO sorts by that id to put the newest views first.
 */
package com.solnorio.tribunjualbeli.database.pojo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "product_latest")
data class ProductLatest(
    @PrimaryKey(autoGenerate = true) var rid: Long = 0,
    @ColumnInfo(name = "id") var id: String? = null,
    @ColumnInfo(name = "nama") var nama: String? = "",
    @ColumnInfo(name = "harga") var harga: String? = null,
    @ColumnInfo(name = "lokasi") var lokasi: String? = "",
    @ColumnInfo(name = "image") var image: String? = null
)
