/*
 * Supplies data for one product: it fetches the product from the remote API through the inherited
 * apiRequest wrapper, and reads and writes the local database tables for recent views and
 * bookmarks. Each database call runs on Dispatchers.IO. The calls are independent, so no call
 * order is required.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.database.AppDatabase
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.model.DataResponse
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.SafeApiRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailRepository(
    private val tjbApiService: TJBApiService,
    private val ctx: Context,
    private val appDatabase: AppDatabase
) : SafeApiRequest(){

    /**
     * The API key is read from string resources on every call and is passed before the product id.
     */
    suspend fun getDetailProduct(id: String): DataResponse {
        return apiRequest { tjbApiService.getDetailProduct(ctx.getString(R.string.api_key),id) }
    }

    /**
     * Returns as soon as the insert is launched, not when it finishes; join the returned Job to
     * wait for the write.
     */
    suspend fun putLatestView(productLatest: ProductLatest) : Job {
        return CoroutineScope(Dispatchers.IO).launch {
            appDatabase.productLatest().addLatestView(productLatest)
        }
    }

    suspend fun checkIfExist(id : String) : ProductLatest {
        // Only the context of a fresh IO scope is used, so the caller suspends until the lookup on
        // Dispatchers.IO returns.
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            appDatabase.productLatest().getItem(id)
        }
    }

    /**
     * Returns the Long that the DAO's addBookmark yields, unchanged.
     */
    suspend fun addFavorito(product: Product): Long {
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            appDatabase.bookmarkDao().addBookmark(product)
        }
    }

    suspend fun getAllFavorito(): List<Product> {
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext){
            appDatabase.bookmarkDao().getBookmarks()
        }
    }

    /**
     * Suspends until the delete completes on Dispatchers.IO, then returns Unit.
     */
    suspend fun deleteFavorito(product: Product) {
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext){
            appDatabase.bookmarkDao().deleteBookmark(product)
        }
    }


}
