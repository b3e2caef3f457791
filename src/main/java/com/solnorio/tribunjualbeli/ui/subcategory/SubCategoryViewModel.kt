/*
 * Supplies a paged product list for one subcategory, narrowed by keyword, type, specification,
 * price range and location, along with load states, a header and a province list.
 * getLatestCategory must run before any getter, because the backing fields are lateinit and
 * reading one earlier throws. Each call to getLatestCategory replaces the factory and every
 * LiveData, so observers must subscribe again to the new objects. Cities are fetched separately
 * through a suspend call.
 */
package com.solnorio.tribunjualbeli.ui.subcategory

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
import com.solnorio.tribunjualbeli.repositories.CategoryRepository
import com.solnorio.tribunjualbeli.repositories.ProductDataSourceFactory
import com.solnorio.tribunjualbeli.utils.Constant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubCategoryViewModel(
    private val categoryRepository: CategoryRepository
):ViewModel() {

    private lateinit var _networkState:LiveData<NetworkState>
    private lateinit var _initialState:LiveData<NetworkState>
    private lateinit var _provinces : LiveData<List<Provinsi>>
    private lateinit var _headerProduct : LiveData<SubcategoryHeader>
    private var productDataSourceFactory: ProductDataSourceFactory?=null
    /**
     * With placeholders off, the list grows only as pages arrive: about 10 items on the first
     * load, then 20 per later page.
     */
    private val pagedLsConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .setPageSize(20)
            .build()

    var productList : LiveData<PagedList<Product>>?=null

    fun getLatestCategory(keyword: String, type: String?, spesifikasi: String?, province: String?, min: String?, max: String?, kota: String?){

        /* init data source factory*/
        productDataSourceFactory = ProductDataSourceFactory(
                categoryRepository.tjbApiService,
                Constant.PagingType.SUBCATEGORY,
                categoryRepository.ctx, keyword, type, spesifikasi, province,kota, min.takeIf { false == min.isNullOrEmpty() },
                    max.takeIf { false == max.isNullOrEmpty() }
                )

        /* init paged list*/
        productList =
            LivePagedListBuilder(productDataSourceFactory!!, pagedLsConfig)
                .build()

        // switchMap follows whichever data source the factory currently publishes, so when a new
        // source replaces the old one, these streams switch to it.
        _networkState = Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()) { dataSrc ->
                        dataSrc.networkState
                    }
        _headerProduct = Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()){
            dataSrc ->
            dataSrc.popularProduct

        }
        _provinces = Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()){
            dataSrc ->
            dataSrc.getProvince()

        }
        _initialState = Transformations.switchMap(productDataSourceFactory!!.getMutableLiveData()){
            dataSrc ->
        dataSrc.initialState
        }
    }
    /**
     * The repository call runs on the IO dispatcher, and the result is the sublocation list from
     * the response's data.
     */
    suspend fun getKotaProvince(idProvinsi: String): List<Kota>? = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
        categoryRepository.getKota(idProvinsi).data.sublocation
    }

    /**
     * Each of these getters throws if it is called before getLatestCategory has set its field.
     */
    fun getNetworkState() = _networkState
    fun getInitialState() = _initialState
    fun getHeaderProduct() = _headerProduct
    fun getProvince() = _provinces
}
