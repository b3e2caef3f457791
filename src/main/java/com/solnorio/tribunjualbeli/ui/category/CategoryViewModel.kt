/*
 * Fetches the category list and exposes it as LiveData that moves through loading, loaded and
 * error states. callCategory posts LOADING at once, then runs the repository call through
 * Coroutines.mainWithHandler with an exception handler. Both a non-success status and a thrown
 * exception end in an ERROR value with null data.
 */
package com.solnorio.tribunjualbeli.ui.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.solnorio.tribunjualbeli.model.Data
import com.solnorio.tribunjualbeli.networking.Response
import com.solnorio.tribunjualbeli.repositories.CategoryRepository
import com.solnorio.tribunjualbeli.utils.Coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CategoryViewModel (private val categoryRepository: CategoryRepository) : ViewModel() {
    private val _text = MutableLiveData<String>()
    val text: LiveData<String> = _text


    init {
        _text.value = "This is gallery Fragment"
    }

    /**
     * Only this class writes the backing field; observers get the read-only allCategory.
     */
    private val _allCategory = MutableLiveData<Response<Data>>()
    val allCategory: LiveData<Response<Data>> get() = _allCategory

    fun callCategory() {
        // Posted before the call starts so observers can show progress; postValue is safe to call
        // from any thread.
        _allCategory.postValue(Response(null, Response.ResponseStatus.LOADING))
        Coroutines.mainWithHandler({
            val response = categoryRepository.getListProductSubCategory()
            // Only the exact string "success" counts as loaded; any other status posts ERROR with
            // a fixed message.
            if (response.status == "success") {
                _allCategory.postValue(Response(response.data, Response.ResponseStatus.LOADED))
            } else _allCategory.postValue(
                Response(
                    null,
                    Response.ResponseStatus.ERROR,
                    "Data gagal diambil"
                )
            )
        },
            object : CoroutineExceptionHandler,
                AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                // Turns an exception thrown inside the launched block into an ERROR response
                // carrying its message; a null message becomes the text "null" through toString.
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    _allCategory.postValue(
                        Response(
                            null,
                            Response.ResponseStatus.ERROR,
                            exception.message.toString()
                        )
                    )
                }
            }
        )
    }
}
