/*
 * A paging data source factory that builds a new page-keyed blog source on each create call. It
 * publishes the latest source through LiveData, so observers can reach the source that is
 * currently in use.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.networking.TJBApiService

class BlogDataSourceFactory(private val tjbApiService: TJBApiService, private val context: Context) : DataSource.Factory<Long, Article>()  {

    private var mutableLivedata: MutableLiveData<PageKeyedBlogDataSource> = MutableLiveData()

    override fun create(): DataSource<Long, Article> {
        val dataSource = PageKeyedBlogDataSource(tjbApiService, context)
        // postValue is used instead of setValue because it may be called from any thread.
        mutableLivedata.postValue(dataSource)
        return dataSource
    }

    fun getMutableLiveData(): LiveData<PageKeyedBlogDataSource> {
        return mutableLivedata
    }
}
