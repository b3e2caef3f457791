/*
 * Loads product pages from TJBApiService for Paging's page-keyed source, with page numbers as keys
 * starting at 1. Each load runs its request on a coroutine through Coroutines.ioWithHandler. The
 * request goes through generalPagingApi, which picks the subcategory or search endpoint by
 * pagingType, and the response's latest list goes to the paging callback. The first page also
 * publishes a subcategory header and a province list through LiveData. initialState follows only
 * the first page, while networkState follows every load; both use postValue because the requests
 * run off the main thread.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.local.SubcategoryHeader
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.networking.Status
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.Constant
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import com.solnorio.tribunjualbeli.model.DataResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import retrofit2.Response
import timber.log.Timber

class PageKeyedProductDataSource(
    private val tjbApiService: TJBApiService,
    private val pagingType: Constant.PagingType,
    private val context: Context,
    private val keyword: String,
    private val type: String?,
    private val spesifikasi: String?,
    private val province: String?,
    private val city: String?,
    private val min: String?,
    private val max: String?,
) : PageKeyedDataSource<Long, Product>() {

    /**
     * Page number of the first request; loadInitial asks for page 1 and hands Paging 2 as the next
     * key.
     */
    private val FIRST_PAGE = 1

    /**
     * Set by every load: LOADING when it starts, then LOADED, or FAILED carrying the error or HTTP
     * message.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> get() = _networkState

    /**
     * Set only by loadInitial and failHandler(true): LOADING, then LOADED when the first page has
     * products, or EMPTY otherwise.
     */
    private val _initialLoading = MutableLiveData<NetworkState>()
    val initialState: LiveData<NetworkState> get() = _initialLoading

    /**
     * Filled once per source from the first page's popular products and subcategories.
     */
    private val _popularProduct = MutableLiveData<SubcategoryHeader>()
    val popularProduct: LiveData<SubcategoryHeader> get() = _popularProduct

    /**
     * Filled once per source from the first page only; later pages do not update it.
     */
    private val _provinces = MutableLiveData<List<Provinsi>>()
    fun getProvince(): LiveData<List<Provinsi>> = _provinces

    /**
     * A failed request (no connection, a missing data object, a Gson type error) ends the load as
     * FAILED instead of crashing; a failed first page also ends the initial state as EMPTY.
     */
    private fun failHandler(initial: Boolean) = CoroutineExceptionHandler { _, e ->
        Timber.e(e)
        if (initial) _initialLoading.postValue(NetworkState.EMPTY)
        _networkState.postValue(NetworkState(Status.FAILED, e.message))
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, Product>
    ) {

        println("PAGING LOADINITIAL $FIRST_PAGE ${params.requestedLoadSize}")

        Coroutines.ioWithHandler({

            // LOADING is posted inside the coroutine here, while loadAfter and loadBefore post it
            // before launching theirs.
            _initialLoading.postValue(NetworkState.LOADING)

            val response = generalPagingApi(pagingType, FIRST_PAGE)
            Timber.d("ANDI - request - ${response.raw().request().url()}")

            if (response.isSuccessful) {

                // When the body is null, nothing below runs, so initialState keeps LOADING and the
                // callback is not called.
                response.body()?.let { dataResponse ->

                    dataResponse.data.let {

                        val latest = it.latest
                        val populer = it.populer
                        val subcategory = it.subcategory
                        val lsProvinsi = it.lsProvinsi

                        // A new ad request is built for each first-page load and bundled into the
                        // header with the popular and subcategory data.
                        val adRequest = AdManagerAdRequest.Builder().build()
                        val subcategoryHeader = SubcategoryHeader(populer, subcategory, adRequest)

                        _popularProduct.postValue(subcategoryHeader)
                        _provinces.postValue(lsProvinsi)

                        // The previous key is null because no page comes before 1, and the next
                        // key is 2. A null list skips onResult entirely.
                        if (latest != null) {
                            callback.onResult(latest, null, (FIRST_PAGE + 1).toLong())
                        }

                        // An empty list still reaches onResult but posts EMPTY; a null list also
                        // posts EMPTY.
                        if (latest.isNullOrEmpty()) {
                            _initialLoading.postValue(NetworkState.EMPTY)
                        } else {
                            _initialLoading.postValue(NetworkState.LOADED)
                        }

                        _networkState.postValue(NetworkState.LOADED)
                    }
                }
            } else {
                // On a non-2xx response, the first page is marked EMPTY and the load is marked
                // FAILED with the HTTP message.
                _initialLoading.postValue(NetworkState.EMPTY)
                _networkState.postValue(NetworkState(Status.FAILED, response.message()))
            }
        }, failHandler(true))
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, Product>) {

        // Posted on the calling thread before the request starts, so observers see LOADING right
        // away.
        _networkState.postValue(NetworkState.LOADING)

        Coroutines.ioWithHandler({


            // The Long key is narrowed to the Int page number the API takes.
            val response = generalPagingApi(pagingType, params.key.toInt())
            Timber.d("ANDI - request - ${response.raw().request().url()}")

            if (response.isSuccessful) {

                val listLatest = response.body()?.data?.latest

                if (listLatest != null) {
                    // The next key is the current key plus one; key 3 loads page 3 and points
                    // Paging at 4.
                    callback.onResult(listLatest, params.key + 1)
                }
                _networkState.postValue(NetworkState.LOADED)
            } else {
                _networkState.postValue(NetworkState(Status.FAILED, response.message()))
            }
        }, failHandler(false))
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, Product>) {

        _networkState.postValue(NetworkState.LOADING)

        Coroutines.ioWithHandler({

            val response = generalPagingApi(pagingType, params.key.toInt())

            Timber.d("ANDI - request - ${response.raw().request().url()}")

            if (response.isSuccessful) {
                val listLatest = response.body()?.data?.latest
                if (listLatest != null) {
                    // Key 3 gives a previous key of 2, while key 1 gives null, which tells Paging
                    // there is nothing before the first page.
                    val adjacentKey = if (params.key > 1) params.key.toInt() - 1 else null
                    callback.onResult(listLatest, adjacentKey?.toLong())
                }
                _networkState.postValue(NetworkState.LOADED)
            } else {
                _networkState.postValue(NetworkState(Status.FAILED, response.message()))
            }
        }, failHandler(false))
    }

    // Generalized Paging API
    suspend fun generalPagingApi(pagingType: Constant.PagingType, page: Int) : Response<DataResponse> {

        // Only SUBCATEGORY and SEARCH are handled; any other paging type throws TjbExceptions
        // instead of making a request.
        return when (pagingType) {

            Constant.PagingType.SUBCATEGORY -> {

                // The API key is read from string resources on every request, which is why the
                // source holds a Context.
                val tjbKey = context.getString(R.string.api_key)

                // The page size is fixed at 10, regardless of the load size that Paging requests.
                tjbApiService.getSubcategory(
                    apikey = tjbKey,
                    keyword = keyword,
                    type = type,
                    subcategory = spesifikasi,
                    page = page,
                    province = province,
                    kota = city,
                    min = min,
                    max = max,
                    limit = 10
                )
            }

            Constant.PagingType.SEARCH -> {

                val tjbKey = context.getString(R.string.api_key)

                // For a search the spesifikasi slot carries the category alias; an empty keyword
                // is left out.
                tjbApiService.callSearch(
                    apikey = tjbKey,
                    keyword = keyword.ifEmpty { null },
                    type = type,
                    category = spesifikasi,
                    province = province,
                    kota = city,
                    min = min,
                    max = max,
                    page = page,
                    limit = 10
                )
            }

            else -> throw TjbExceptions("Tidak ada query untuk method ini")
        }
    }
}
