/*
 * One saved search; leave rid at 0 so Room assigns the next id on insert.
 */
package com.solnorio.tribunjualbeli.database.pojo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "product_query")
data class ProductQuery(
    @PrimaryKey(autoGenerate = true) val rid: Long = 0,
    @ColumnInfo(name = "query_text") val queryText: String
)
