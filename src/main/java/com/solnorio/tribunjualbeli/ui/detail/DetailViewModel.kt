/*
 * Loads one product's detail into an observable Response stream, and writes to the repository in
 * two other ways: recording a recently viewed product and adding a favorite. Each method starts
 * its own coroutine through Coroutines.mainWithHandler, passing a work block and a
 * CoroutineExceptionHandler. On failure the handler posts an ERROR response, writes a log line or
 * calls the listener. The UI observes dataDetail and sets detailListener to hear favorite
 * outcomes.
 */
package com.solnorio.tribunjualbeli.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.model.Data
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.networking.Response
import com.solnorio.tribunjualbeli.repositories.DetailRepository
import com.solnorio.tribunjualbeli.utils.Coroutines

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

class DetailViewModel(private val detailRepository: DetailRepository) : ViewModel(){

    private val _dataAsync = MutableLiveData<Response<Data>>()
    val dataDetail: LiveData<Response<Data>>
        get() = _dataAsync

    /**
     * Favorite outcomes are dropped silently while this is null.
     */
    var detailListener: DetailListener? = null

    fun getDetail(id: String){
        // LOADING is posted first so observers can show progress, but postValue keeps only the
        // latest pending value, so a fast result may replace it unseen.
        _dataAsync.postValue(Response(null, Response.ResponseStatus.LOADING))
        Coroutines.mainWithHandler(
            { //coroutines block
                val response = detailRepository.getDetailProduct(id)
                val adRequest = AdManagerAdRequest.Builder().build()
                // Only the exact string "success" counts as loaded; any other status becomes an
                // ERROR with null data.
                if (response.status == "success"){
                    // The ad request is built on every attempt but only delivered in the same
                    // Response as loaded data.
                    _dataAsync.postValue(
                        Response(
                            response.data,
                            Response.ResponseStatus.LOADED,
                            null,
                            adRequest
                        )
                    )
                }else{
                    _dataAsync.postValue(
                        Response(
                            null,
                            Response.ResponseStatus.ERROR,
                            "ERROR tidak sukses"
                        )
                    )
                }
            },
            CoroutineExceptionHandler { _, throwable ->//Exception Handler
                _dataAsync.postValue(
                    Response(
                        null,
                        Response.ResponseStatus.ERROR,
                        "ERROR ${throwable.message}"
                    )
                )
            }
        )
    }

    fun recordView(product: Product){
        Coroutines.mainWithHandler(
            { //coroutines block
                // A null product id throws here, so the handler logs it and nothing is stored.
                val existProduct = detailRepository.checkIfExist(product.id!!)
                Timber.d("PRODUCT $existProduct")
                // Only products not already found are inserted, so a repeat view of the same id
                // adds nothing.
                if (existProduct == null){
                    val latest = ProductLatest(
                        0,
                        product.id,
                        product.nama,
                        product.harga,
                        product.lokasi,
                        product.image
                    )
                    detailRepository.putLatestView(latest)
                }else{
                    Timber.d("PRODUCT data sudah ada")
                }
            },
            CoroutineExceptionHandler { _, throwable ->//Exception Handler
                Timber.d("Error karena ${throwable.message}")
            }
        )
    }

    fun addToFavorite(product: Product){
        Coroutines.mainWithHandler(
            { //coroutines block
                val addFavoritoResult = detailRepository.addFavorito(product)
                Timber.d("Result Favorito $addFavoritoResult")
                // True is reported whenever addFavorito returns, whatever its result; only an
                // exception leads to false.
                detailListener?.responseFavorite(true)
            },
            CoroutineExceptionHandler { _, throwable ->//Exception Handler
                Timber.d("Error karena ${throwable.message}")
                detailListener?.responseFavorite(false)
            }
        )
    }

}
