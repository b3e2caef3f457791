/*
 * Loads one article through BlogRepository and publishes it as a Response wrapping the list of
 * ReadUIModel rows. callArticle posts LOADING and then runs the fetch in a coroutine. It ends with
 * exactly one LOADED or ERROR post, the ERROR coming either from a non-"success" status or from a
 * thrown exception.
 */
package com.solnorio.tribunjualbeli.ui.blog_detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.networking.Response
import com.solnorio.tribunjualbeli.repositories.BlogRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineExceptionHandler

class BlogDetailViewModel(
    private val blogRepository: BlogRepository
) : ViewModel() {

    private val _dataContents = MutableLiveData<List<ReadUIModel>>()

    internal val _dataAsync = MutableLiveData<Response<List<ReadUIModel>>>()
    val article: LiveData<Response<List<ReadUIModel>>>
        get() = _dataAsync


    fun callArticle(id: String) {
        // Posted before the coroutine starts, so observers see LOADING ahead of any result.
        _dataAsync.postValue(Response(null, Response.ResponseStatus.LOADING))
        Coroutines.mainWithHandler({
            val dataResponse = blogRepository.getArticleDetail(id)
            // Any other status posts ERROR with the server's message.
            if (dataResponse.status == "success") {
                val data = dataResponse.data
                val contentGroup = arrayListOf<ReadUIModel>()
                // When detailBlog is null the response still becomes LOADED, carrying an empty
                // list.
                data.detailBlog?.let {
                    val adRequest = AdManagerAdRequest.Builder().build()
                    // The row order is: top info, the content rows with one ad inserted, the
                    // comment row, and then the footer.
                    contentGroup.add(it.toTopInfo())

                    val contents = it.toContent().toMutableList()
                    // The ad goes at the middle index, rounded down. With 5 content rows it lands
                    // at index 2 and becomes the third row. With 0 rows it becomes the only
                    // content row.
                    contents.add(contents.size/2, ReadUIModel.AdxAds(adRequest))
                    contentGroup.addAll(contents)

                    contentGroup.add(it.toFBComment())
                    contentGroup.add(
                        ReadUIModel.FooterInfo(label = "\u00a9 2021 Sample Portal, a subsidiary of Acme Group. \nAll Right Reserved")
                    )
                }
                _dataAsync.postValue(Response(contentGroup, Response.ResponseStatus.LOADED))
            } else {
                _dataAsync.postValue(Response(null, Response.ResponseStatus.ERROR, dataResponse.message))
            }
        }, CoroutineExceptionHandler { _, exception ->
            _dataAsync.postValue(
                Response(
                    null,
                    Response.ResponseStatus.ERROR,
                    exception.message.toString()
                )
            )
        })
    }
}
