/*
 * Feeds a paged list of blog articles by requesting numbered pages of the latest-blog endpoint,
 * ten articles at a time. Each load publishes LOADING first, then LOADED or a FAILED state
 * carrying the error message, through the shared networkState stream. The request results are
 * handed to the paging callbacks together with the neighbouring page numbers, which the paging
 * library passes back as keys for later loadAfter or loadBefore calls. Exceptions thrown inside a
 * request are routed to failHandler rather than to the callbacks.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.networking.Status
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Loads the latest blog articles page by page. Keys are page numbers starting at FIRST_PAGE.
 */
class PageKeyedBlogDataSource (
    private val tjbApiService: TJBApiService,
    private val ctx: Context) : PageKeyedDataSource<Long, Article>(){

        /**
         * Page numbers are kept as Int here but as Long keys for paging, so they are converted at
         * each use.
         */
        private val FIRST_PAGE = 1

        private val _networkState = MutableLiveData<NetworkState>()
        private val _initialLoading = MutableLiveData<NetworkState>()

        /**
         * Read-only view for observers; values are set with postValue, which may be called from
         * any thread.
         */
        val networkState: LiveData<NetworkState>
            get() = _networkState

        /**
         * A failed request (no connection, a missing data object, a Gson type error) ends the load
         * as FAILED instead of crashing the app.
         */
        private val failHandler = CoroutineExceptionHandler { _, e ->
            _networkState.postValue(NetworkState(Status.FAILED, e.message))
        }

        /**
         * Always fetches FIRST_PAGE regardless of params, and reports no previous key, so paging
         * has no earlier page to ask for.
         */
        override fun loadInitial(
            params: LoadInitialParams<Long>,
            callback: LoadInitialCallback<Long, Article>
        ) {
            println("PAGING LOADINITIAL 1 " + params.requestedLoadSize)
            _initialLoading.postValue(NetworkState.LOADING)
            _networkState.postValue(NetworkState.LOADING)
            Coroutines.ioWithHandler({
                val response = tjbApiService.getLatestBlog(ctx.getString(R.string.api_key), FIRST_PAGE, 10)
                if (response.isSuccessful) {
                    println("PAGING SUKSES ")
                    val data = response.body()?.data?.latestBlog
                    if (data != null) {
                        // With FIRST_PAGE = 1, the next key handed to paging is 2, which becomes
                        // params.key in the first loadAfter.
                        callback.onResult(data, null, (FIRST_PAGE + 1).toLong())
                    }
                    _initialLoading.postValue(NetworkState.LOADED)
                    _networkState.postValue(NetworkState.LOADED)
                } else {
                    println("PAGING GAGAL " + response.message())
                    _networkState.postValue(NetworkState(Status.FAILED, response.message()))
                }
            }, failHandler)

        }

        /**
         * Loads the page named by params.key and advertises the following page number as the next
         * key.
         */
        override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, Article>) {
            println("PAGING LOADAFTER " + params.key + " " + params.requestedLoadSize)
            _networkState.postValue(NetworkState.LOADING)
            Coroutines.ioWithHandler({
                val response = tjbApiService.getLatestBlog(
                    ctx.getString(R.string.api_key),
                    page = params.key.toInt(),
                    10
                )
                if (response.isSuccessful) {
                    val data = response.body()?.data?.latestBlog
                    if (data != null) {
                        // The next key is the current one plus one: page 2 yields key 3, and so
                        // on.
                        callback.onResult(data, params.key + 1)
                    }
                    _networkState.postValue(NetworkState.LOADED)
                } else
                    _networkState.postValue(
                        NetworkState(
                            Status.FAILED,
                            response.message()
                        )
                    )
            }, failHandler)
        }

        /**
         * Loads the page named by params.key and gives paging the page number before it, if any.
         */
        override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, Article>) {
            _networkState.postValue(NetworkState.LOADING)
            Coroutines.ioWithHandler({
                val response = tjbApiService.getLatestBlog(
                    ctx.getString(R.string.api_key),
                    page = params.key.toInt(),
                    10
                )
                if (response.isSuccessful) {
                    val data = response.body()?.data?.latestBlog
                    if (data != null) {
                        // The previous key stops at page 1: key 3 yields 2, key 2 yields 1, while
                        // key 1 yields null, which ends backward loading.
                        callback.onResult(data, if (params.key > 1) (params.key.toInt() - 1).toLong() else null)
                    }
                    _networkState.postValue(NetworkState.LOADED)
                } else
                    _networkState.postValue(
                        NetworkState(
                            Status.FAILED,
                            response.message()
                        )
                    )
            }, failHandler)
        }
    }
