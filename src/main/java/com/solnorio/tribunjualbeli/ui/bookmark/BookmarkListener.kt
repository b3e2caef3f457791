/*
 * Callbacks through which the bookmark view model delivers saved products, error messages and
 * success messages.
 */
package com.solnorio.tribunjualbeli.ui.bookmark

import com.solnorio.tribunjualbeli.model.Product

interface BookmarkListener {
    fun responseBookmarks(products: List<Product>)
    fun responseError(msg: String)
    fun responseOk(msg: String)
}
