package com.solnorio.tribunjualbeli.ui.finder

import androidx.lifecycle.ViewModel
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

class FinderViewModel (private val homeRepository: HomeRepository) : ViewModel() {

    var finderListener: FinderListener? = null

    fun getSubCategory(category: String) {
        // A failure of either request is caught below and reported to onFailure; the other one
        // still delivers.
        Coroutines.mainWithHandler({
            // Under supervisorScope a failed async does not cancel its sibling, so both results
            // can still be delivered.
            supervisorScope {
                val specDeferred = async { homeRepository.getDefaultCategory(category) }
                val menuDeferred = async { homeRepository.getNavigasimenu() }

                // Each request is handled on its own; a failure in one does not stop the other
                try {
                    val resData = specDeferred.await()
                    // The match is case-sensitive; any other status silently skips the listener.
                    if (resData.status.equals("success")) {
                        finderListener?.allSpesifikasi(resData.data.subcategory)
                    }
                } catch (e: Exception) {
                    finderListener?.onFailure(e.message)
                }

                try {
                    val resData = menuDeferred.await()
                    if (resData.status.equals("success")) {
                        finderListener?.daftarKota(resData.data.lsProvinsi)
                    }
                } catch (e: Exception) {
                    finderListener?.onFailure(e.message)
                }
            }
        },CoroutineExceptionHandler { _, exception ->
            finderListener?.onFailure(exception.message)
        })
    }
}
