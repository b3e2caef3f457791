package com.solnorio.tribunjualbeli.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest

@Dao
interface ProductLatestDao {
    @Query("SELECT * FROM product_latest ORDER BY rid DESC")
    fun getLatestView(): List<ProductLatest>

    @Query("SELECT * FROM product_latest ORDER BY rid DESC LIMIT 5")
    fun getFiveLatestView(): List<ProductLatest>

    /**
     * If several rows share this id, only the first is returned.
     */
    @Query("SELECT * FROM product_latest WHERE id = :id")
    fun getItem(id: String): ProductLatest

    /**
     * Only rid is unique, so viewing the same product again adds another row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addLatestView(latestProduct: ProductLatest): Long

}
