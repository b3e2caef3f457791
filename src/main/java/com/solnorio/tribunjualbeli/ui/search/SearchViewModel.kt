/*
 * Turns a keyword and optional filters into a paged product stream, plus status, header and
 * province LiveData. Each call to search() builds a new ProductDataSourceFactory and a new
 * productList from it. It then reassigns the four lateinit fields by switching on the factory's
 * LiveData of its current source. The getters below read those fields, so search() must run before
 * anything reads them. getKotaProvince is a separate suspend lookup that runs getKota on the IO
 * dispatcher.
 */
package com.solnorio.tribunjualbeli.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.solnorio.tribunjualbeli.model.Kota
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.local.SubcategoryHeader
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.repositories.ProductDataSourceFactory
import com.solnorio.tribunjualbeli.repositories.SearchRepository
import com.solnorio.tribunjualbeli.utils.Constant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchViewModel(private val searchRepository: SearchRepository) : ViewModel() {
    private var productDataSourceFactory: ProductDataSourceFactory? = null
    private lateinit var _networkState: LiveData<NetworkState>
    private lateinit var _initialState: LiveData<NetworkState>
    private lateinit var _headerProduct: LiveData<SubcategoryHeader>
    private lateinit var _provinces: LiveData<List<Provinsi>>

    /**
     * Placeholders are off, so the list holds only loaded items. The first load is hinted at 10
     * items, and later pages ask for 20.
     */
    private val pagedLsConfig = PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .setInitialLoadSizeHint(10)
        .setPageSize(20).build()

    /**
     * Stays null until the first search(). Each search assigns a new LiveData, so observers of the
     * earlier one must observe again.
     */
    var productList: LiveData<PagedList<Product>>? = null

    fun search(
        keyword: String,
        type: String?,
        province: String?,
        min: String?,
        max: String?,
        kota: String?,
        category: String? = null
    ) {
        // An empty bound is treated as no bound. For example, min "" leaves fixMin null, while min
        // "5000" is passed on as "5000".
        var fixMin: String? = null
        var fixMax: String? = null

        if (min != null && min.isNotEmpty()) {
            fixMin = min
        }

        if (max != null && max.isNotEmpty()) {
            fixMax = max
        }

        // A fresh factory for every search. This view model no longer references the previous
        // factory or its sources.
        productDataSourceFactory = ProductDataSourceFactory(
            searchRepository.tjbApiService,
            Constant.PagingType.SEARCH,
            searchRepository.ctx,
            keyword,
            type,
            category, // a search sends this slot as its category
            province,
            kota,
            fixMin,
            fixMax
        )
        productList =
            LivePagedListBuilder(productDataSourceFactory!!, pagedLsConfig).build()
        // switchMap re-subscribes whenever the factory's LiveData emits a new source. Observers
        // then follow that source's networkState instead of an earlier one.
        _networkState =
            Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()) { source -> source.networkState }
        _headerProduct =
            Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()) { source -> source.popularProduct }
        _provinces =
            Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()) { source -> source.getProvince() }

        _initialState =
            Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()) { source -> source.initialState }
    }

    /**
     * The context of a new IO scope is passed to withContext, so getKota runs on Dispatchers.IO.
     * Only data.sublocation of the response is returned.
     */
    suspend fun getKotaProvince(idProvinsi: String): List<Kota>? {
        CoroutineScope(Dispatchers.IO).coroutineContext.run {
            return withContext(this) {
                searchRepository.getKota(idProvinsi)
            }.data.sublocation
        }
    }

    /**
     * Each of these getters throws UninitializedPropertyAccessException if it is read before
     * search() has assigned its backing field.
     */
    val province: LiveData<List<Provinsi>>
        get() = _provinces

    val networkState: LiveData<NetworkState>
        get() = _networkState

    val initialState: LiveData<NetworkState>
        get() = _initialState

    val headerProduct: LiveData<SubcategoryHeader>
        get() = _headerProduct
}
