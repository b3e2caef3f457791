/*
 * Loads blog articles in two ways. callLatestBlogTwo fetches one page into latestBlogTwo and sends
 * failures to _errorLiveData. getLatestBlog builds a paged pipeline from a data source factory,
 * exposing blogList and a networkState that follows the current data source. getLatestBlog must
 * run before networkState is read.
 */
package com.solnorio.tribunjualbeli.ui.blog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.repositories.BlogDataSourceFactory
import com.solnorio.tribunjualbeli.repositories.BlogRepository
import com.solnorio.tribunjualbeli.repositories.PageKeyedBlogDataSource
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineExceptionHandler

class BlogViewModel(private val blogRepository: BlogRepository) : ViewModel(){

    private val _latestBlogTwo = MutableLiveData<List<Article>>()
    val latestBlogTwo: LiveData<List<Article>> = _latestBlogTwo

    /**
     * Internal, so that CallLatestBlogTwoErrorHandler can post failure messages to it.
     */
    internal val _errorLiveData = MutableLiveData<String>()

    /**
     * The result is posted to latestBlogTwo. On failure, the handler posts the exception message
     * to _errorLiveData instead.
     */
    fun callLatestBlogTwo(page: Int) {
        Coroutines.mainWithHandler({
            val response = blogRepository.getLatestBlog(page)
            // postValue hands the list to the main thread, so this works whichever thread the call
            // resumes on.
            _latestBlogTwo.postValue(response.data.latestBlog)
        },CallLatestBlogTwoErrorHandler(CoroutineExceptionHandler.Key, this@BlogViewModel))
    }

    var blogList: LiveData<PagedList<Article>>? = null
    lateinit var blogDataSourceFactory: BlogDataSourceFactory

    private lateinit var _networkState: LiveData<NetworkState>

    lateinit var pagedLsConfig: PagedList.Config

    lateinit var blogDataSource: LiveData<PageKeyedBlogDataSource>

    val networkState: LiveData<NetworkState>
    get() = _networkState

    fun getLatestBlog(){
        blogDataSourceFactory = BlogDataSourceFactory(blogRepository.tjbApiService, blogRepository.ctx)
        blogDataSource = blogDataSourceFactory.getMutableLiveData()
        // switchMap follows the networkState of whichever data source the factory's LiveData
        // currently holds, so a new source replaces the old one's state.
        _networkState = Transformations.switchMap(blogDataSourceFactory.getMutableLiveData()){
            it.networkState
        }

        // No placeholders; the first load asks for about 10 articles, and later pages ask for 20.
        pagedLsConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .setPageSize(20).build()
        // Every call replaces the factory, blogList and networkState, so observers of earlier
        // objects stop seeing new data.
        blogList = LivePagedListBuilder(blogDataSourceFactory, pagedLsConfig).build()
    }

}
