/*
 * Supplies recently viewed products and saved search queries from the local database, and
 * sublocation lists from the remote API. The two read methods suspend and run their queries on the
 * IO dispatcher. deleteAll and deleteQuery are not suspending and run on the caller's thread, so
 * callers choose the thread for those deletes.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.database.AppDatabase
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.model.DataResponse
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.SafeApiRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchRepository(
    val tjbApiService: TJBApiService,
    private val appDatabase: AppDatabase,
    val ctx: Context
) : SafeApiRequest() {

    suspend fun allLatestViews(): List<ProductLatest> {
        // Runs the database read on the IO dispatcher and hands its result back to the calling
        // coroutine.
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            return@withContext appDatabase.productLatest().getFiveLatestView()
        }
    }

    fun deleteAll(){
        appDatabase.productQuery().deleteAll()
    }

    fun deleteQuery(productQuery: ProductQuery){
        appDatabase.productQuery().deleteSearch(productQuery)
    }

    suspend fun allQuery(): MutableList<ProductQuery> {
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            // Returned as a MutableList, so callers can add or remove entries locally without
            // querying again.
            return@withContext appDatabase.productQuery().getLatestSearch().toMutableList()
        }
    }

    suspend fun getKota(parentId: String): DataResponse {
        // apiRequest from SafeApiRequest wraps the call, and the API key is read from string
        // resources on every request.
        return apiRequest { tjbApiService.getSublocation(ctx.getString(R.string.api_key), parentId) }
    }

}
