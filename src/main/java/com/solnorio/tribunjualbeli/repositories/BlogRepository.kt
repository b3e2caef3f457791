/*
 * Fetches pages of the latest blogs and single article details from the API service. Each call
 * passes the API key read from string resources and is wrapped in apiRequest from SafeApiRequest.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.DataResponse
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.SafeApiRequest

class BlogRepository(val tjbApiService: TJBApiService, val ctx: Context) : SafeApiRequest(){

    suspend fun getLatestBlog(page: Int): DataResponse = apiRequest {
            // Page size is fixed at 10 items per request.
            tjbApiService.getLatestBlog(ctx.getString(R.string.api_key), page, 10)
    }

    suspend fun getArticleDetail(id: String): DataResponse = apiRequest {
        tjbApiService.getDetailBlog(ctx.getString(R.string.api_key), id)
    }

}
