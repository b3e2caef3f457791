/*
 * Keeps the search history in product_query; queries can be removed one at a time or all at once.
 */
package com.solnorio.tribunjualbeli.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery

@Dao
interface ProductQueryDao {

    /**
     * Returns at most six queries, newest first by rid.
     */
    @Query("SELECT * FROM product_query ORDER BY rid DESC LIMIT 6")
    fun getLatestSearch() : List<ProductQuery>

    /**
     * A repeated query text gets a new row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addQuerySearch(productQuery: ProductQuery) : Long

    @Delete
    fun deleteSearch(productQuery: ProductQuery)

    @Query("DELETE FROM product_query")
    fun deleteAll()
    
    
}
