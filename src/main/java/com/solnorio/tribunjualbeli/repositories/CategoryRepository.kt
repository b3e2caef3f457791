/*
 * Fetches product categories and the sublocations under a parent id. Each call passes the API key
 * from string resources and goes through the apiRequest wrapper inherited from SafeApiRequest.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.DataResponse
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.SafeApiRequest

class CategoryRepository(val tjbApiService: TJBApiService, val ctx: Context) : SafeApiRequest() {

    suspend fun getListProductSubCategory(): DataResponse = apiRequest {
        tjbApiService.getCategories(ctx.getString(R.string.api_key))
    }

    suspend fun getKota(parentId: String): DataResponse = apiRequest {
        tjbApiService.getSublocation(ctx.getString(R.string.api_key), parentId)
    }

}
