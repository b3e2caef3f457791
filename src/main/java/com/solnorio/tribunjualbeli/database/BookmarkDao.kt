/*
 * Reads, adds and removes Product rows in the bookmarks table.
 */
package com.solnorio.tribunjualbeli.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnorio.tribunjualbeli.model.Product

@Dao
interface BookmarkDao {
    @Query("SELECT * FROM bookmarks")
    fun getBookmarks(): List<Product>

    /**
     * A row whose primary key already exists is skipped, and the call then returns -1 instead of a
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addBookmark(product: Product): Long

    @Delete
    fun deleteBookmark(product: Product)
}
