/*
 * Sets up the single Room database holding the product_query, product_latest and Product tables,
 * and hands out one DAO for each. Callers go through getDatabase, which builds the instance once
 * and then reuses it; a version 1 database is upgraded by MIGRATION_1_2 before use.
 */
package com.solnorio.tribunjualbeli.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.utils.Constant

@Database(
    entities = [ProductQuery::class, ProductLatest::class, Product::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun productQuery(): ProductQueryDao
    abstract fun productLatest() : ProductLatestDao
    abstract fun bookmarkDao() : BookmarkDao

    companion object {
        /**
         * Volatile so that a thread reading instance outside the lock sees an instance another
         * thread has just written.
         */
        @Volatile
        private var instance: AppDatabase? = null

        // Version 2 adds the bookmarks table
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` ( `rid` INTEGER NOT NULL, `id` TEXT NOT NULL, `nama` TEXT, `harga` TEXT, `lokasi` TEXT, `image` TEXT, PRIMARY KEY(`rid`))")
            }
        }

        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database.
            return instance ?: synchronized(AppDatabase::class.java) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext!!,
                    AppDatabase::class.java,
                    Constant.DATABASE_NAME
                )
                    .addMigrations(MIGRATION_1_2)
                    .build().also { instance = it }
            }
        }
    }

}
