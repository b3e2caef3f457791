/*
 * Callback that receives the loaded latest products and saved queries, or an error message.
 */
package com.solnorio.tribunjualbeli.ui.search

import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery

interface SearchSuggestionListener {
    fun onResult(lsProduct : List<ProductLatest>, lsQuery: List<ProductQuery>)
    fun onError(msg : String)
}
