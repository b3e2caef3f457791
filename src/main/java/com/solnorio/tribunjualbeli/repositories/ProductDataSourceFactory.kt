/*
 * Builds PageKeyedProductDataSource instances for Paging, all using the same query parameters. The
 * most recent one is exposed through LiveData so callers can observe its networkState and
 * initialState.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.Constant

class ProductDataSourceFactory(
    private val tjbApiService: TJBApiService,
    private val pagingType: Constant.PagingType,
    private val context: Context,
    private val keyword: String,
    private val type: String?,
    private val spesifikasi: String?,
    private val province: String?,
    private val city: String?,
    private val min: String?,
    private val max: String?
) : DataSource.Factory<Long, Product>() {

    private lateinit var pageKeyedProductDataSource: PageKeyedProductDataSource
    private var mutableLivedata: MutableLiveData<PageKeyedProductDataSource> = MutableLiveData()

    /**
     * Each call builds a fresh source, as Paging needs after an invalidation. postValue delivers
     * it to observers asynchronously, so they get it after this method returns.
     */
    override fun create(): DataSource<Long, Product> {
        pageKeyedProductDataSource =
            PageKeyedProductDataSource(tjbApiService, pagingType, context, keyword, type, spesifikasi, province, city, min, max)
        mutableLivedata.postValue(pageKeyedProductDataSource)
        return pageKeyedProductDataSource
    }

    fun getMutableLiveData(): LiveData<PageKeyedProductDataSource> {
        return mutableLivedata
    }
}
