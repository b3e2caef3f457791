/*
 * Loads and deletes bookmarked products through DetailRepository and reports each result to an
 * optional BookmarkListener. Each operation runs in a block passed to Coroutines.mainWithHandler
 * along with a CoroutineExceptionHandler.
 */
package com.solnorio.tribunjualbeli.ui.bookmark

import androidx.lifecycle.ViewModel
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.repositories.DetailRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineExceptionHandler

class BookmarkViewModel(
    private val detailRepository: DetailRepository
) : ViewModel() {
    /**
     * This is nullable, so callbacks are skipped while no listener is attached.
     */
    var bookmarkListener: BookmarkListener? = null

    fun getAllFavorito() {
        Coroutines.mainWithHandler({
            val response = detailRepository.getAllFavorito()
            bookmarkListener?.responseBookmarks(response)
        }, CoroutineExceptionHandler { _, throwable: Throwable ->
            bookmarkListener?.responseError("Error karena: ${throwable.message}")
        })
    }

    fun deleteFavorito(product: Product) {
        Coroutines.mainWithHandler({
            detailRepository.deleteFavorito(product)
            // The success message is sent only after deleteFavorito returns without throwing.
            bookmarkListener?.responseOk("Produk favorit berhasil dihapus!")
        }, CoroutineExceptionHandler { _, _ ->
        })
    }
}
