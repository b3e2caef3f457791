/*
 * Loads search suggestions from SearchRepository and reports them through
 * searchSuggestionListener. The listener must be set before getAllSuggestions runs, or the result
 * is dropped. Deletions go through Coroutines.io and report nothing back.
 */
package com.solnorio.tribunjualbeli.ui.search

import androidx.lifecycle.ViewModel
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.repositories.SearchRepository
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchSuggestionViewModel(private val searchRepository: SearchRepository) : ViewModel() {

    var searchSuggestionListener : SearchSuggestionListener? = null

    fun getAllSuggestions(){
        CoroutineScope(Dispatchers.Main).launch {
            // The two reads run one after the other, and the listener then gets both lists in a
            // single onResult call.
            val lsLatest = searchRepository.allLatestViews()
            val lsQuery = searchRepository.allQuery()
            searchSuggestionListener?.onResult(lsLatest,lsQuery)
        }
    }

    fun deleteQueryByModel(productQuery:ProductQuery){
        // Nothing is re-read after the delete, so shown suggestions stay stale until
        // getAllSuggestions runs again.
        Coroutines.io {
            searchRepository.deleteQuery(productQuery)
        }
    }

    fun deleteAllQuery(){
        Coroutines.io {
            searchRepository.deleteAll()
        }
    }
}
